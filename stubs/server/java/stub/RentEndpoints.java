// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
package stub;

final class RentEndpoints {

    private RentEndpoints() {
    }

    static void register(StubServer s) {
    }
}
