/*
 * Part of the backend stand-in (see Backend): the school's notices (issue 10).
 */
package com.obvalix.tks.backend;

class Notices {

    static void register(Backend backend) {
    }
}
