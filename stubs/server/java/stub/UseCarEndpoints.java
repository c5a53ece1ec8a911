// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
package stub;

final class UseCarEndpoints {

    private UseCarEndpoints() {
    }

    static void register(StubServer s) {
    }
}
