// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): hears where an
// ad's link leads. code 0 means the redirects were followed to the end, url is where they ended.
package unnamed;

interface RedirectListener {
    void onResult(int code, String url, String md5);
}
