/*
 * Part of the backend stand-in (see Backend): cards, wallets, consumption and top-up records (issue 9).
 */
package com.obvalix.tks.backend;

class Wallet {

    static void register(Backend backend) {
    }
}
