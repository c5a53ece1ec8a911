// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
// Core (NetHelper) needs no endpoint of its own: the session handshake is StubServer's "/session"
// (answers "" and sets JSESSIONID, which JsonObjectPostRequest keeps as "JSESSIONID=..;"), every
// answer is StubServer's envelope, and the params NetHelper adds to each request (comCode, lang,
// validateToken) and its headers (versionCode, Cookie) need no check here. Tables: none.
package stub;

final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void register(StubServer s) {
    }
}
