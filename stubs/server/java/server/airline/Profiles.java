/*
 * Replacement airline service (stand-in, stubs/): a member's saved lists — passengers, contacts,
 * consignees, residences (APIS addresses) and credit cards: search, save, edit, delete
 * (serviceType in any letter case; ids of a delete joined by ','). The spellings the app sends are
 * taken as sent: `Passenger.surname` beside `passenger.*`, `residence.DNation` for `dnation`.
 */
package server.airline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.airline.Store.Member;

import static server.airline.U.fail;
import static server.airline.U.obj;
import static server.airline.U.ok;

final class Profiles {

    private static final String[] PASSENGER = { "surname", "firstname", "birthday", "nationality", "gender", "certNo",
            "certExpiredate", "certType", "passengerName", "certTypeName", "isInter", "certNationality", "passengerType" };
    private static final String[] CONTACT = { "surname", "firstname", "address", "fixTelphone", "areaCode", "email",
            "mobile" };
    private static final String[] CONSIGNEE = { "firstname", "address", "zip" };
    private static final String[] RESIDENCE = { "rcity", "rpostcode", "rstate", "rnation", "rstreet", "dcity",
            "dpostcode", "dstate", "dnation", "dstreet" };
    private static final String[] CARD = { "bank", "cardno", "firstname", "validDate" };

    private final Airline a;

    Profiles(Airline a) {
        this.a = a;
    }

    Object passengers(Req r) {
        String type = r.p("serviceType").toUpperCase();
        if ("DELETE".equals(type)) {
            return delete(r, "passengers");
        }
        Member m = a.store.member(r.p("passenger.memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        if ("SEARCH".equals(type)) {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> p : m.passengers) {
                Map<String, Object> j = pick(p, PASSENGER);
                j.put("isSelect", "false");
                j.put("isCoupon", Boolean.FALSE);
                out.add(j);
            }
            return ok("passengers", out);
        }
        Map<String, Object> fields = new java.util.LinkedHashMap<String, Object>();
        for (String f : PASSENGER) {
            fields.put(f, r.p("passenger." + f, "Passenger." + f));
        }
        if (U.s(fields, "passengerName").isEmpty() || U.s(fields, "certNo").isEmpty()) {
            return fail("3010", "乘机人姓名和证件号不能为空");
        }
        if (!"ADT".equals(U.s(fields, "passengerType")) && !"CHD".equals(U.s(fields, "passengerType"))) {
            return fail("3010", "乘机人类型有误");
        }
        String id = "EDIT".equals(type) ? r.p("passenger.id") : null;
        for (Map<String, Object> p : m.passengers) {
            if (U.s(p, "certNo").equalsIgnoreCase(U.s(fields, "certNo")) && !U.s(p, "id").equals(id)) {
                return fail("3010", "该证件号的乘机人已存在");
            }
        }
        return save(m.passengers, m, id, fields, "SAVE".equals(type) || "EDIT".equals(type));
    }

    Object contacts(Req r) {
        String type = r.p("serviceType").toUpperCase();
        if ("DELETE".equals(type)) {
            return delete(r, "contacts");
        }
        Member m = a.store.member(r.p("contactor.memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        if ("SEARCH".equals(type)) {
            return ok("contactors", view(m.contacts, CONTACT));
        }
        Map<String, Object> fields = read(r, "contactor.", CONTACT);
        if (U.s(fields, "firstname").isEmpty() || U.s(fields, "mobile").isEmpty()) {
            return fail("3011", "联系人姓名和手机号不能为空");
        }
        return save(m.contacts, m, "EDIT".equals(type) ? r.p("contactor.id") : null, fields,
                "SAVE".equals(type) || "EDIT".equals(type));
    }

    Object consignees(Req r) {
        String type = r.p("serviceType").toUpperCase();
        if ("DELETE".equals(type)) {
            return delete(r, "consignees");
        }
        Member m = a.store.member(r.p("consignee.memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        if ("SEARCH".equals(type)) {
            return ok("consignees", view(m.consignees, CONSIGNEE));
        }
        Map<String, Object> fields = read(r, "consignee.", CONSIGNEE);
        if (U.s(fields, "firstname").isEmpty() || U.s(fields, "address").isEmpty() || U.s(fields, "zip").isEmpty()) {
            return fail("3012", "收件人姓名、地址和邮编不能为空");
        }
        return save(m.consignees, m, "EDIT".equals(type) ? r.p("consignee.id") : null, fields,
                "SAVE".equals(type) || "EDIT".equals(type));
    }

    Object residences(Req r) {
        String type = r.p("serviceType").toUpperCase();
        if ("DELETE".equals(type)) {
            return delete(r, "residences");
        }
        Member m = a.store.member(r.p("residence.memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        if ("SEARCH".equals(type)) {
            return ok("residences", view(m.residences, RESIDENCE));
        }
        Map<String, Object> fields = new java.util.LinkedHashMap<String, Object>();
        for (String f : RESIDENCE) {
            // the app sends residence.DNation for dnation, residence.RCity for rcity, ...
            String upper = f.substring(0, 1).toUpperCase() + f.substring(1, 2).toUpperCase() + f.substring(2);
            fields.put(f, r.p("residence." + upper, "residence." + f));
        }
        for (String f : RESIDENCE) {
            if (U.s(fields, f).isEmpty()) {
                return fail("3013", "居住地和目的地信息须填写完整");
            }
        }
        return save(m.residences, m, "EDIT".equals(type) ? r.p("residence.id") : null, fields,
                "SAVE".equals(type) || "EDIT".equals(type));
    }

    Object cards(Req r) {
        String type = r.p("serviceType").toUpperCase();
        if ("DELETE".equals(type)) {
            return delete(r, "cards");
        }
        Member m = a.store.member(r.p("creditCard.memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        if ("SEARCH".equals(type)) {
            return ok("creditCards", view(m.cards, CARD));
        }
        Map<String, Object> fields = read(r, "creditCard.", CARD);
        String no = U.s(fields, "cardno").replace(" ", "");
        if (!no.matches("[0-9]{13,19}")) {
            return fail("3014", "卡号应为13～19位数字");
        }
        fields.put("cardno", no);
        if (bank(U.s(fields, "bank")) == null) {
            return fail("3014", "请选择银行");
        }
        if (U.s(fields, "firstname").isEmpty() || U.s(fields, "validDate").isEmpty()) {
            return fail("3014", "持卡人姓名和有效期不能为空");
        }
        return save(m.cards, m, "EDIT".equals(type) ? r.p("creditCard.id") : null, fields,
                "SAVE".equals(type) || "EDIT".equals(type));
    }

    private Object bank(String name) {
        for (Object o : U.list(a.data.constants, "BANK")) {
            if (U.s(o, "name").equals(name)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> read(Req r, String prefix, String[] names) {
        Map<String, Object> fields = new java.util.LinkedHashMap<String, Object>();
        for (String f : names) {
            fields.put(f, r.p(prefix + f));
        }
        return fields;
    }

    private static List<Object> view(List<Map<String, Object>> items, String[] names) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> item : items) {
            Map<String, Object> j = pick(item, names);
            j.put("isSelect", "false");
            out.add(j);
        }
        return out;
    }

    private static Map<String, Object> pick(Map<String, Object> item, String[] names) {
        Map<String, Object> j = obj("id", U.s(item, "id"), "memberId", U.s(item, "memberId"));
        for (String f : names) {
            j.put(f, U.s(item, f));
        }
        return j;
    }

    private Object save(List<Map<String, Object>> list, Member m, String id, Map<String, Object> fields, boolean known) {
        if (!known) {
            return fail("9003", "不支持的操作");
        }
        if (id == null) {
            fields.put("id", String.valueOf(a.store.next()));
            fields.put("memberId", m.cid);
            list.add(fields);
            return ok("message", "添加成功", "id", fields.get("id"));
        }
        for (Map<String, Object> item : list) {
            if (U.s(item, "id").equals(id)) {
                item.putAll(fields);
                return ok("message", "修改成功", "id", id);
            }
        }
        return fail("3015", "要修改的记录不存在");
    }

    /** Deletes by ids; the app sends no member with a delete, so the ids are looked up in every member. */
    private Object delete(Req r, String which) {
        List<String> ids = new ArrayList<String>();
        for (String id : r.p("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        int removed = 0;
        for (Member m : a.store.members) {
            List<Map<String, Object>> list = "passengers".equals(which) ? m.passengers : "contacts".equals(which)
                    ? m.contacts : "consignees".equals(which) ? m.consignees : "residences".equals(which) ? m.residences
                    : m.cards;
            for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext();) {
                if (ids.contains(U.s(it.next(), "id"))) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed == 0 ? fail("3015", "要删除的记录不存在") : ok("message", "删除成功");
    }
}
