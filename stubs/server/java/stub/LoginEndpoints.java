// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
package stub;

final class LoginEndpoints {

    private LoginEndpoints() {
    }

    static void register(StubServer s) {
    }
}
