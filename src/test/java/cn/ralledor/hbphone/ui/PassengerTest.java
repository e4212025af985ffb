/*
 * Covers saved passengers: adding, checking and deleting them in the manager, and choosing them
 * with insurance in AddRiderActivity. A test adds rows locally with saved, or on the server
 * through the editor, then counts matches in the server's "passengers" data and in the local
 * OftenUse table. The "1001" tests log in as that member, while the chooser test uses a locally
 * saved passenger.
 */
package cn.ralledor.hbphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.OftenUse;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.db.SqliteHandler;

import com.google.gson.JsonElement;

import org.junit.Test;

/**
 * Saved passengers: the manager list, the editor with its checks, delete, and choosing
 * passengers with their insurance.
 */
public class PassengerTest extends OrdersTestSupport {

    /**
     * Counts server passengers that match both the user and the id number; 1 means saved once, and
     * 0 means never saved or deleted.
     */
    private static int serverPassengers(String userid, String idnum) {
        int n = 0;
        for (JsonElement e : server.data("passengers").getAsJsonArray()) {
            n += userid.equals(e.getAsJsonObject().get("userid").getAsString())
                    && idnum.equals(e.getAsJsonObject().get("idnum").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Writes one passenger to the local OftenUse table with card type 1 and a fixed mobile number.
     */
    private static OftenUse saved(String id, String vipid, String name, String card) {
        OftenUse ou = new OftenUse();
        ou.setId(id);
        ou.setVipid(vipid);
        ou.setName(name);
        ou.setCardid(card);
        ou.setCardtype("1");
        ou.setMobile("13600136000");
        SqliteHandler db = new SqliteHandler(OftenUse.class);
        db.insert(ou);
        db.close();
        return ou;
    }

    private static void fillEditor(RiderManagerActivity a, String name, String card, String phone) {
        a.findViewById(R.id.title_btn_right).performClick();
        // The editor is opened by the right title button, so its fields are awaited before typing.
        waitFor(() -> a.findViewById(R.id.et_name) != null);
        type(a, R.id.et_name, name);
        type(a, R.id.et_card_num, card);
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void addingAPassengerSavesItOnTheServerAndListsIt() {
        loginAs("1001");
        RiderManagerActivity a = start(RiderManagerActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        int before = lv.getAdapter().getCount();
        fillEditor(a, "王五", "110101197003078014", "13500135000");
        // The new passenger must appear in the list, once on the server and once in the local
        // table.
        waitFor(() -> lv.getAdapter().getCount() == before + 1);
        assertEquals(1, serverPassengers("1001", "110101197003078014"));
        assertEquals(1, new SqliteHandler(OftenUse.class).query(false, "cardid='110101197003078014'", null, null).size());
    }

    @Test
    public void theEditorRefusesABadIdCard() {
        loginAs("1001");
        RiderManagerActivity a = start(RiderManagerActivity.class);
        // Only the last character differs from the number accepted above; it is the check digit,
        // so the card is refused before any save.
        fillEditor(a, "王五", "110101197003078015", "13500135000");
        waitForToast("请输入正确的身份证号!");
        assertEquals(0, serverPassengers("1001", "110101197003078015"));
    }

    @Test
    public void theServerRefusesAPassengerSavedAlready() {
        loginAs("1001");
        RiderManagerActivity a = start(RiderManagerActivity.class);
        fillEditor(a, "张三", "420106198805123015", "13800138000");
        waitForToast("乘车人身份证已存在");
        // The server already holds this card for 1001, so the count stays at one.
        assertEquals(1, serverPassengers("1001", "420106198805123015"));
    }

    @Test
    public void deletingAsksFirstThenRemovesOnServerAndList() {
        loginAs("1001");
        saved("502", "1001", "李四", "420503199001011234");
        RiderManagerActivity a = start(RiderManagerActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        int before = lv.getAdapter().getCount();
        // Measuring and laying out the list builds its rows, so the btn_del inside a row can be
        // found.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        a.findViewById(R.id.btn_del).performClick();
        // Button 1, the negative button, confirms the delete.
        pressDialogButton(1);
        waitFor(() -> lv.getAdapter().getCount() == before - 1);
        assertEquals(0, serverPassengers("1001", "420503199001011234"));
    }

    @Test
    public void choosingPassengersKeepsTheirInsuranceChoice() {
        saved("1", "0", "孙七", "420602198511204567");
        MyApplication.getDataStore().setString("premium", "2.00");
        AddRiderActivity a = start(AddRiderActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv_passengers);
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        // With no passenger chosen, OK only shows a toast and the page stays open.
        a.findViewById(R.id.btn_ok).performClick();
        waitForToast("至少选择一个乘车人");
        a.findViewById(R.id.cb_select).performClick();
        // Taking the premium count from its start down to 0 disables the reduce button, and that 0
        // is what the selected passenger keeps.
        a.findViewById(R.id.btn_premium_reduce).performClick();
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, AppConfig.selectedPassengers.size());
        assertEquals("0", AppConfig.selectedPassengers.get(0).getPremiumcount());
        assertFalse(a.findViewById(R.id.btn_premium_reduce).isEnabled());
    }
}
