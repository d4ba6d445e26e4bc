/*
 * Part of the backend stand-in (see Backend): campus public phone and safe campus (issue 11).
 */
package com.obvalix.tks.backend;

class CampusPhone {

    static void register(Backend backend) {
    }
}
