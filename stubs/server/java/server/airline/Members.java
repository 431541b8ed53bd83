/*
 * Replacement airline service (stand-in, stubs/): members — log-in by mobile, e-mail, old account
 * and staff account; quick registration; forgotten password by text message (a verification code,
 * then a new password) or by mail; password change; phone change; the member centre's counts;
 * points (mileage), rewards and the points needed for award tickets. Passwords come Base64-encoded
 * where isEncry=1 (the DES-wrapped log-ins carry them plain inside regx).
 */
package server.airline;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import server.airline.Data.Leg;
import server.airline.Store.Member;
import server.airline.Store.Order;
import server.airline.Store.Points;

import static server.airline.U.fail;
import static server.airline.U.i;
import static server.airline.U.obj;
import static server.airline.U.ok;
import static server.airline.U.s;

final class Members {

    private final Airline a;
    private final SecureRandom random = new SecureRandom();

    Members(Airline a) {
        this.a = a;
    }

    /** Loads the seed members with their lists, points and coupons. */
    void seed() {
        for (Object o : a.data.members) {
            Member m = new Member();
            m.cid = s(o, "cid");
            m.mobile = s(o, "mobileNumber");
            m.email = s(o, "email");
            m.pin = s(o, "pin");
            m.familyName = s(o, "familyName");
            m.secondName = s(o, "secondName");
            m.idType = s(o, "idetifyType");
            m.idNo = s(o, "identifyNo");
            m.grade = s(o, "grade");
            m.specialUser = s(o, "specialUser");
            m.specialType = s(o, "specialType");
            for (Object p : U.list(o, "points")) {
                m.points.add(new Points(s(p, "type"), i(p, "points"), Data.day(U.map(p).get("day")), false));
            }
            a.store.members.add(m);
            seedList(o, "passengers", m, m.passengers);
            seedList(o, "contacts", m, m.contacts);
            seedList(o, "consignees", m, m.consignees);
            seedList(o, "residences", m, m.residences);
            seedList(o, "creditCards", m, m.cards);
        }
        for (Object o : a.data.coupons) {
            for (int k = 0; k < i(o, "count"); k++) {
                Store.Coupon c = new Store.Coupon();
                c.id = "C" + a.store.next();
                c.member = s(o, "member");
                c.value = i(o, "value");
                c.validTo = Data.today().plusDays(i(o, "validDays"));
                a.store.coupons.add(c);
            }
        }
    }

    private void seedList(Object member, String key, Member m, List<Map<String, Object>> into) {
        for (Object item : U.list(member, key)) {
            Map<String, Object> copy = Data.copy(U.map(item));
            copy.put("id", String.valueOf(a.store.next()));
            copy.put("memberId", m.cid);
            into.add(copy);
        }
    }

    private static String base64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The password a form sent: Base64 when isEncry is 1, else as sent. */
    private static String pin(Req r, String name) {
        String pin = r.p(name);
        return "1".equals(r.p("isEncry")) ? base64(pin) : pin;
    }

    private Member byMobile(String mobile) {
        for (Member m : a.store.members) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    private Member byEmail(String email) {
        for (Member m : a.store.members) {
            if (m.email.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    // ---- log-in ---------------------------------------------------------------------------

    /** searchMemberByMt: mobile and password. */
    Object loginByMobile(Req r) {
        String mobile = r.p("dTOFtpMember.mobileNumber");
        if (mobile.isEmpty()) {
            return fail("3001", "请输入手机号");
        }
        Member m = byMobile(mobile);
        if (m == null) {
            return fail("3001", "该手机号尚未注册");
        }
        return login(m, pin(r, "dTOFtpMember.pin"));
    }

    /** searchMemberByNi: e-mail and password. */
    Object loginByEmail(Req r) {
        String email = r.p("dTOFtpMember.email");
        if (email.isEmpty()) {
            return fail("3001", "请输入邮箱");
        }
        Member m = byEmail(email);
        if (m == null) {
            return fail("3001", "该邮箱尚未注册");
        }
        return login(m, pin(r, "dTOFtpMember.pin"));
    }

    /** searchOldMember / searchHnaMember: the account name and the plain password inside regx. */
    Object loginSpecial(Req r, String type) {
        String user = r.p("dTOFtpMember.specialUser");
        for (Member m : a.store.members) {
            if (type.equals(m.specialType) && m.specialUser.equalsIgnoreCase(user) && !user.isEmpty()) {
                return login(m, r.p("dTOFtpMember.pin"));
            }
        }
        return fail("3001", "OLD".equals(type) ? "旧版用户名不存在" : "员工账号不存在");
    }

    private Object login(Member m, String pin) {
        if (pin == null || !pin.equals(m.pin)) {
            return fail("3002", "密码错误");
        }
        return ok("message", "登录成功", "member", m.toJson());
    }

    // ---- register / passwords / phone -----------------------------------------------------

    Object register(Req r) {
        String mobile = r.p("dTOQuickRegister.mobileNumber");
        String email = r.p("dTOQuickRegister.email");
        String pin = pin(r, "dTOQuickRegister.pin");
        if (!U.isMobile(mobile)) {
            return fail("3003", "请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            return fail("3003", "该手机号已注册");
        }
        if (!email.isEmpty() && byEmail(email) != null) {
            return fail("3003", "该邮箱已注册");
        }
        if (pin == null || !pin.matches("[0-9a-zA-Z_]{6,20}")) {
            return fail("3006", "密码由6~20位数字、字母或下划线组成");
        }
        if (r.p("dTOQuickRegister.familyName").isEmpty() || r.p("dTOQuickRegister.secondName").isEmpty()) {
            return fail("3006", "请填写姓名");
        }
        Member m = new Member();
        m.cid = String.valueOf(200000 + a.store.next());
        m.mobile = mobile;
        m.email = email;
        m.pin = pin;
        m.familyName = r.p("dTOQuickRegister.familyName");
        m.secondName = r.p("dTOQuickRegister.secondName");
        m.idType = r.p("dTOQuickRegister.idetifyType");
        m.idNo = r.p("dTOQuickRegister.identifyNo");
        m.grade = "STANDARD";
        m.specialUser = "";
        m.specialType = "";
        a.store.members.add(m);
        return ok("message", "注册成功", "cid", m.cid);
    }

    /** getPassword: by text message (type 0, a verification code) or by mail (type 1, the password). */
    Object findPassword(Req r) {
        if ("1".equals(r.p("dTOGetPassword.type"))) {
            Member m = byEmail(r.p("dTOGetPassword.email"));
            if (m == null) {
                return fail("3001", "邮箱尚未注册");
            }
            Outbox.send(m.email, "会员" + m.cid + "您好，您的登录密码为：" + m.pin + "，请妥善保管。");
            return ok("message", "密码已发送至您的邮箱");
        }
        Member m = byMobile(r.p("dTOGetPassword.mobileNo"));
        if (m == null) {
            return fail("3001", "请填写注册时手机号码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        a.store.verifyCodes.put(m.mobile, new Object[] { code, Data.now() });
        Outbox.send(m.mobile, "您正在找回密码，校验码：" + code + "，10分钟内有效。");
        return ok("message", "校验码已发送");
    }

    /** checkMobileCode: the code sent by findPassword; a new password goes to the phone. */
    Object checkMobileCode(Req r) {
        String mobile = r.p("dTOGetPassword.mobileNo");
        Object[] sent = a.store.verifyCodes.get(mobile);
        Member m = byMobile(mobile);
        if (sent == null || m == null || !sent[0].equals(r.p("dTOGetPassword.verifyCode"))) {
            return fail("3004", "校验码错误");
        }
        if (((LocalDateTime) sent[1]).plusMinutes(10).isBefore(Data.now())) {
            return fail("3004", "校验码已过期，请重新获取");
        }
        a.store.verifyCodes.remove(mobile);
        m.pin = String.format("%06d", random.nextInt(1000000));
        Outbox.send(m.mobile, "您的新密码为：" + m.pin + "，请登录后及时修改。");
        return ok("message", "新密码已发送至您的手机");
    }

    Object changePassword(Req r) {
        Member m = a.store.member(r.p("dTOChangePassword.cardNo"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        if (!m.pin.equals(r.p("dTOChangePassword.oldPassword"))) {
            return fail("4001", "用户旧密码错误");
        }
        String pw = r.p("dTOChangePassword.newPassword");
        if (!pw.equals(r.p("dTOChangePassword.confirmPassword"))) {
            return fail("3005", "新密码与确认密码不一致");
        }
        if (pw.length() < 6 || pw.length() > 20 || pw.matches("[0-9]+")) {
            return fail("3006", "密码长度为6-20位，且不能全为数字");
        }
        m.pin = pw;
        return ok("message", "修改密码成功");
    }

    /** modifyMember: the member's data with a new mobile number; the password must match. */
    Object modify(Req r) {
        Member m = a.store.member(r.p("dTOFtpMember.cid"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        String pin = pin(r, "dTOFtpMember.pin");
        if (pin == null || !pin.equals(m.pin)) {
            return fail("3002", "密码错误，请重新登录后再试");
        }
        String mobile = r.p("dTOFtpMember.mobileNumber");
        if (!U.isMobile(mobile)) {
            return fail("3003", "请输入正确的手机号");
        }
        Member other = byMobile(mobile);
        if (other != null && other != m) {
            return fail("3003", "该手机号已被其他会员使用");
        }
        m.mobile = mobile;
        if (!r.p("dTOFtpMember.email").isEmpty()) {
            m.email = r.p("dTOFtpMember.email");
        }
        if (!r.p("dTOFtpMember.familyName").isEmpty()) {
            m.familyName = r.p("dTOFtpMember.familyName");
        }
        if (!r.p("dTOFtpMember.secondName").isEmpty()) {
            m.secondName = r.p("dTOFtpMember.secondName");
        }
        return ok("message", "修改成功", "member", m.toJson());
    }

    // ---- member centre, points, rewards ---------------------------------------------------

    Object memberRecord(Req r) {
        Member m = a.store.member(r.p("memberId"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        int orders = 0;
        for (Order o : a.store.orders) {
            if (m.cid.equals(o.memberId)) {
                orders++;
            }
        }
        return ok("result", "", "allCountBean", obj("totalPoint", String.valueOf(m.balance()), "passengerCount",
                String.valueOf(m.passengers.size()), "creditcardCount", String.valueOf(m.cards.size()), "contactorCount",
                String.valueOf(m.contacts.size()), "juzhudiCount", String.valueOf(m.residences.size()), "consigneeCount",
                String.valueOf(m.consignees.size()), "orderCount", String.valueOf(orders)));
    }

    Object memberPoint(Req r) {
        Member m = a.store.member(r.p("cardNo"));
        if (m == null) {
            return fail("3008", "会员卡号不存在");
        }
        if (!m.pin.equals(r.p("password"))) {
            return fail("3002", "密码错误，请重新登录");
        }
        int airline = 0, notAirline = 0, other = 0, upgrade = 0, segments = 0, expiring = 0;
        LocalDate yearAgo = Data.today().minusDays(365);
        for (Points p : m.points) {
            if (p.points > 0) {
                if ("airline".equals(p.type)) {
                    airline += p.points;
                    if (p.date.isAfter(yearAgo)) {
                        upgrade += p.points;
                    }
                } else if ("notAirline".equals(p.type)) {
                    notAirline += p.points;
                } else {
                    other += p.points;
                }
                if (!p.date.isAfter(yearAgo)) {
                    expiring += p.points;
                }
            }
            if (p.segment && p.date.isAfter(yearAgo)) {
                segments++;
            }
        }
        LocalDate yearEnd = LocalDate.of(Data.today().getYear(), 12, 31);
        return ok("pointRecord", obj("airlinePoints", String.valueOf(airline), "balance", String.valueOf(m.balance()),
                "cardNo", m.cid, "expireDate", yearEnd.format(Data.DAY), "expirePoints",
                String.valueOf(Math.min(expiring, m.balance())), "grade", m.grade, "notAirlinePoints",
                String.valueOf(notAirline), "otherPoints", String.valueOf(other), "upgradePoints", String.valueOf(upgrade),
                "upgradeSegments", String.valueOf(segments)));
    }

    /** Points for a member's flown segment; the grade follows the points of the last year. */
    void earn(Member m, int points, LocalDate date) {
        m.points.add(new Points("airline", points, date, true));
        int year = 0;
        for (Points p : m.points) {
            if ("airline".equals(p.type) && p.points > 0 && p.date.isAfter(Data.today().minusDays(365))) {
                year += p.points;
            }
        }
        String grade = year >= 40000 ? "GOLDEN" : year >= 20000 ? "SILVER" : "STANDARD";
        if (rank(grade) > rank(m.grade)) {
            m.grade = grade;
        }
    }

    private static int rank(String grade) {
        return "GOLDEN".equals(grade) ? 2 : "SILVER".equals(grade) ? 1 : 0;
    }

    Object searchRewards(Req r) {
        Member m = a.store.member(r.p("params.paras[cardNo]", "params.paras['cardNo']"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        String type = r.p("params.paras[rewardType]", "params.paras['rewardType']");
        int size = Math.max(1, U.toInt(r.p("params.pageSize"), 10));
        int page = Math.max(1, U.toInt(r.p("params.pageNo"), 1));
        List<Object> all = new ArrayList<Object>();
        for (Object o : a.data.rewards) {
            if (type.isEmpty() || type.equals(s(o, "rewardType"))) {
                all.add(o);
            }
        }
        List<Object> results = new ArrayList<Object>();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
            Object o = all.get(k);
            results.add(obj("provider", s(o, "provider"), "points", s(o, "points"), "emsPoints", s(o, "emsPoints"),
                    "rewardType", s(o, "rewardType"), "rewardTypeName", s(o, "rewardTypeName"), "rewardName",
                    s(o, "rewardName")));
        }
        return ok("dTORewardResult", obj("currentPoints", String.valueOf(m.balance()), "errorCode", "0", "pageSize",
                String.valueOf(size), "pageNo", String.valueOf(page), "countRec", String.valueOf(results.size()),
                "recordCount", String.valueOf(all.size()), "results", results));
    }

    /** queryExchangePoints: award tickets of the airline on the route, the points each needs. */
    Object exchangePoints(Req r) {
        Member m = a.store.member(r.p("cid"));
        if (m == null) {
            return fail("3008", "请先登录");
        }
        String airline = r.p("airLines"), org = r.p("orgCity"), dst = r.p("dstCity");
        LocalDate date = Flights.parseDay(r.p("date"));
        int distance = 0;
        for (Leg l : a.data.legs) {
            if (l.airline.equalsIgnoreCase(airline) && l.org.equalsIgnoreCase(org) && l.dst.equalsIgnoreCase(dst)
                    && (date == null || l.fliesOn(date))) {
                distance = l.distance;
            }
        }
        List<Object> beans = new ArrayList<Object>();
        if (distance > 0) {
            int economy = Math.max(8000, (distance * 6 + 999) / 1000 * 1000);
            int[] need = { economy, economy * 2, economy * 5 / 2, economy * 5 };
            String[] names = { "经济舱单程", "经济舱往返", "头等舱单程", "头等舱往返" };
            String[] segType = { "单程", "往返", "单程", "往返" };
            for (int k = 0; k < need.length; k++) {
                boolean can = m.balance() >= need[k];
                beans.add(obj("queryType", "1", "segType", segType[k], "errorInfo", can ? "" : "积分不足", "needPoints",
                        String.valueOf(need[k]), "exchangeType", names[k], "exchangeable", can ? "1" : "0"));
            }
        }
        return ok("returnQueryPointsBean", obj("curentPoints", String.valueOf(m.balance()), "airlines", airline,
                "orgCity", org, "dstCity", dst, "returnPointBeans", beans));
    }
}
