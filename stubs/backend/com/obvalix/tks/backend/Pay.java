/*
 * Part of the backend stand-in (see Backend): card top-up, orders and campus payment (issues 8, 12).
 */
package com.obvalix.tks.backend;

class Pay {

    static void register(Backend backend) {
    }
}
