/*
 * Part of the backend stand-in (see Backend): campus payment items and their pay ways (issue 12).
 */
package com.obvalix.tks.backend;

class Payments {

    static void register(Backend backend) {
    }
}
