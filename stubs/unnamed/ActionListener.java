// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears the click
// on an ActionButton.
package unnamed;

public interface ActionListener {
    void onAction();
}
