/*
 * Builds the list of gRPC services the stub server binds, each one built over the same Data. A
 * single Accounts instance supplies the last four services.
 */
package com.albeza.stub;

import io.grpc.BindableService;

import java.util.Arrays;
import java.util.List;

/** Every service the stub server offers, each working on the one Data. */
public class Services {

    public static List<BindableService> all(Data data) {
        Accounts accounts = new Accounts(data);
        return Arrays.<BindableService>asList(
                new Registration(data),
                Disputes.of(data).orders(), Disputes.of(data).billList(), Disputes.of(data).record(), Disputes.of(data).replyService(),
                new Trades(data).merchants(), new Trades(data).profits(), new Trades(data).totals(),
                new Money(data).withdrawal(), new Money(data).subsidyWithdraw(), new Money(data).subsidyRecords(), new Money(data).income(), new Devices(data).devices(), new Devices(data).applications(), new Devices(data).handling(),
                new MerchantQuery(data).types(), new MerchantQuery(data).search(), new MerchantQuery(data).collect(), new MerchantQuery(data).details(), new MerchantQuery(data).deviceTypes(), new Promotion(data).qrCodes(), new Feedback(data).problems(),
                new MerAdd(data), MerAdd.mcc(data), Entries.merchants(data), Entries.products(data), Entries.posTypes(data),
                new News(data).newsCenter(), new News(data).notices(), new News(data).ads(), new Balances(data).accounts(), new Balances(data).profit(), new Balances(data).settings(), new Balances(data).pending(), new Switches(data).rightShare(), new Switches(data).acquiring(), new Switches(data).status(),
                new Agents(data).search(), new Agents(data).products(), new Agents(data).profitInfo(), new Agents(data).profitSet(), new Agents(data).rates(), new Agents(data).accountCheck(), new Agents(data).profitSettings(), new Agents(data).services(), new Agents(data).orders(), new Agents(data).submit(), new Staff(data).persons(), new Leftovers(data).tradeDetail(), new Leftovers(data).merchantInfo(), new Leftovers(data).safePhone(), new Leftovers(data).qrCodes(), new Leftovers(data).agentRecord(),
                accounts.login(), accounts.version(), accounts.password(), accounts.smsCode());
    }
}
