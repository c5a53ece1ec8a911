// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
package stub;

final class PersonEndpoints {

    private PersonEndpoints() {
    }

    static void register(StubServer s) {
    }
}
