/*
 * Part of the backend stand-in (see Backend): card loss, replacement, bills and updates (issue 13).
 */
package com.obvalix.tks.backend;

class CardServices {

    static void register(Backend backend) {
    }
}
