/*
 * The outer class has no members; its nested type resolves IMessenger$Stub and reads its static
 * int constant TRANSACTION_send.
 */
package lanrovex;

public class MessengerRef {

    public static class MessengerStubRef {
        public static Class Class = RefClass.init(MessengerStubRef.class, "android.os.IMessenger$Stub");
        public static RefStaticInt TRANSACTION_send ;

    }
}
