/*
 * Replacement airline service (stand-in, stubs/): the HTML frame of the service's pages.
 */
package server.airline;

final class Pages {

    private Pages() {
    }

    static String doc(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + U.html(title) + "</title>" + (script == null ? "" : "<script>" + script + "</script>")
                + "</head><body>" + body + "</body></html>";
    }
}
