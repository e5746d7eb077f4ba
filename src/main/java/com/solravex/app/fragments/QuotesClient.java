package com.solravex.app.fragments;

import ma.u_2;

class QuotesClient {
    private static u_2 client;

    static u_2 getClient() {
        // Built on the first call; every later call returns the same instance.
        if (client == null) {
            client = new u_2.b_2()
                    .b("https://app.example/quotes/")
                    .a(na.a_2.f())
                    .d();
        }
        return  client;
    }
}
