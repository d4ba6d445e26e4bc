/*
 * Part of the backend stand-in (see Backend): notices and messages (issue 10).
 */
package com.obvalix.tks.backend;

class Notices {

    static void register(Backend backend) {
    }
}
