/*
 * Stand-in backend (see BackendServer).
 */
package server;

class Orders {
    static void register() {
    }
}
