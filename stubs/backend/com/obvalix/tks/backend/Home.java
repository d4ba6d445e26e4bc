/*
 * Part of the backend stand-in (see Backend): the home tab's menu (issue 8).
 */
package com.obvalix.tks.backend;

class Home {

    static void register(Backend backend) {
    }
}
