/*
 * Stand-in backend (see BackendServer).
 */
package server;

class Mine {
    static void register() {
    }
}
