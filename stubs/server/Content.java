/*
 * Stand-in backend (see BackendServer).
 */
package server;

class Content {
    static void register() {
    }
}
