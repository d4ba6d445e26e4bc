/*
 * Part of the backend stand-in (see Backend): shops, pay ways and the orders of school.deal (issues 8, 11, 12, 14).
 */
package com.obvalix.tks.backend;

class Pay {

    static void register(Backend backend) {
    }
}
