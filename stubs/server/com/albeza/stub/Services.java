package com.albeza.stub;

import io.grpc.BindableService;

import java.util.Arrays;
import java.util.List;

/** Every service the stub server offers, each working on the one Data. */
public class Services {

    public static List<BindableService> all(Data data) {
        Accounts accounts = new Accounts(data);
        return Arrays.<BindableService>asList(
                accounts.login(), accounts.version(), accounts.password(), accounts.smsCode());
    }
}
