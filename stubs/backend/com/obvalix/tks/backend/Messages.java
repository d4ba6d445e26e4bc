/*
 * Part of the backend stand-in (see Backend): the account's messages (issue 10).
 */
package com.obvalix.tks.backend;

class Messages {

    static void register(Backend backend) {
    }
}
