/*
 * Part of the backend stand-in (see Backend): attendance (issue 12).
 */
package com.obvalix.tks.backend;

class Attend {

    static void register(Backend backend) {
    }
}
