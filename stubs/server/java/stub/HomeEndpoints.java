// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
package stub;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(StubServer s) {
    }
}
