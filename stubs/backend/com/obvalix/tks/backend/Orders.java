/*
 * Part of the backend stand-in (see Backend): service ordering (issue 14).
 */
package com.obvalix.tks.backend;

class Orders {

    static void register(Backend backend) {
    }
}
