/*
 * Tests the account balance screen and the per-delivery income screen. Employee 3 reaches
 * MyAccountActivity from the workspace drawer while GetMyBalance is awaited; details() then taps
 * the balance row and waits for GetIncomeList while fetching BalanceDetailsActivity. Employee 2
 * opens the account directly and sees a zero balance and no income rows.
 */
package com.garvevel.mkrider.myaccount;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Db;

/** 我的账户: one's balance, and the income of each delivery (N6). */
@RunWith(RobolectricTestRunner.class)
public class RiderAccountJobsTest {

    static final String BALANCE = "/api/Market/EmployeeFace/GetMyBalance";
    static final String INCOME = "/api/Market/EmployeeFace/GetIncomeList";

    @Before
    public void setUp() throws Exception {
        App.standIn();
    }

    /**
     * Finds the order whose OrderId matches id as text; get() throws if none matches.
     */
    static Map<String, Object> order(int id) {
        return Db.set("orders").stream().filter(o -> String.valueOf(o.get("OrderId")).equals(String.valueOf(id))).findFirst().get();
    }

    /**
     * Clicks the balance details row and waits for the income request, returning the screen it
     * opened.
     */
    private static BalanceDetailsActivity details(MyAccountActivity account) {
        BalanceDetailsActivity[] screen = new BalanceDetailsActivity[1];
        send(INCOME, () -> {
            account.findViewById(R.id.rela_balance_details).performClick();
            screen[0] = App.next(account, BalanceDetailsActivity.class);
        });
        return screen[0];
    }

    @Test
    public void n6_balanceAndIncomeDetails() {
        App.login(3);
        RiderMainActivity main = App.open(RiderMainActivity.class);
        // settle lets the workspace finish loading before the drawer is used.
        App.settle();
        MyAccountActivity[] opened = new MyAccountActivity[1];
        send(BALANCE, () -> {
            main.findViewById(R.id.tv_menu_myAccount).performClick();
            opened[0] = App.next(main, MyAccountActivity.class);
        });
        MyAccountActivity account = opened[0];
        // The balance request carries the logged-in employee's id, here "3".
        assertEquals("3", Db.last(BALANCE).p("employee_id"));
        // two deliveries at the store's fee of 5.00
        assertEquals("10.00", ((TextView) account.findViewById(R.id.tv_price)).getText().toString());

        RecyclerView list = details(account).findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        assertEquals("订单号：" + order(5002).get("OrderNum"), text(row(list, 0), R.id.tv_order_num));
        assertEquals("5.00元", text(row(list, 0), R.id.tv_price));
        String added = String.valueOf(order(5002).get("AddTime"));
        // Income rows use the full date, substring(0, 10) in yyyy-MM-dd form, followed by the
        // delivery time 10:42:45.
        assertEquals(added.substring(0, 10) + " 10:42:45", text(row(list, 0), R.id.tv_time));
    }

    @Test
    public void noDeliveriesNoIncome() {
        // the stock clerk reaches the same screens from his drawer
        App.login(2);
        MyAccountActivity[] opened = new MyAccountActivity[1];
        send(BALANCE, () -> opened[0] = App.open(MyAccountActivity.class));
        // With no deliveries the balance reads 0.00 and the income list is empty.
        assertEquals("0.00", ((TextView) opened[0].findViewById(R.id.tv_price)).getText().toString());
        assertEquals(0, count(details(opened[0]).findViewById(R.id.recyclerView)));
    }
}
