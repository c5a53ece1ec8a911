// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
package stub;

final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(StubServer s) {
    }
}
