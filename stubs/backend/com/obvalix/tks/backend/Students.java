/*
 * Part of the backend stand-in (see Backend): the students, schools and bindings (issue 7).
 */
package com.obvalix.tks.backend;

class Students {

    static void register(Backend backend) {
    }
}
