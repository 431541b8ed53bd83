/*
 * Replacement airline service (stand-in, stubs/): content — the tab advert, Home's banners and
 * products (those valid today, in their order), rule texts, constants (banks, pay types),
 * countries, airlines, feedback; the pages the banners, products, news and introduction link to;
 * and the pictures the replies name (plain solid PNGs).
 */
package server.airline;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Png;

import static server.airline.U.fail;
import static server.airline.U.i;
import static server.airline.U.obj;
import static server.airline.U.ok;
import static server.airline.U.s;

final class Content {

    private final Airline a;

    Content(Airline a) {
        this.a = a;
    }

    private static boolean valid(Object item) {
        LocalDate today = Data.today();
        return !today.isBefore(Data.day(U.map(item).get("from"))) && !today.isAfter(Data.day(U.map(item).get("to")));
    }

    Object adv(Req r) {
        Map<String, Object> adv = U.map(a.data.home.get("adv"));
        return ok("loadImg", obj("imageUrl", Data.image(a.root(), s(adv, "image")), "imageWidth", s(adv, "imageWidth"),
                "imageHeight", s(adv, "imageHeight")));
    }

    Object banners(Req r) {
        String type = r.p("type");
        List<Object> list = new ArrayList<Object>();
        for (Object b : U.list(a.data.home, "banners")) {
            if (valid(b) && (type.isEmpty() || type.equals(s(b, "indexpType")))) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object x, Object y) {
                return i(x, "indexpSequence") - i(y, "indexpSequence");
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Object b : list) {
            String img = Data.image(a.root(), s(b, "image"));
            List<?> size = imageSpec(s(b, "image"));
            String w = size == null ? "" : size.get(1).toString(), h = size == null ? "" : size.get(2).toString();
            out.add(obj("id", i(b, "id"), "indexpName", s(b, "indexpName"), "indexpType", s(b, "indexpType"), "linkType",
                    s(b, "linkType"), "indexpPrice", s(b, "indexpPrice"), "indexpSequence", s(b, "indexpSequence"),
                    "imageUrl", img, "validDate", Data.day(U.map(b).get("from")).format(Data.DAY), "invalidDate",
                    Data.day(U.map(b).get("to")).format(Data.DAY), "languageFlag", "CN", "imageWidth", w, "imageHeight", h,
                    "airlineCode", "", "currencyType", "CNY", "depCity", s(b, "depCity"), "arrCity", s(b, "arrCity"),
                    "beginDate", Data.day(U.map(b).get("from")).format(Data.DAY), "endDate",
                    Data.day(U.map(b).get("to")).format(Data.DAY), "contentUrl", s(b, "contentUrl").replace("{root}", a.root()),
                    "protocolNum", "", "androidImageUrlSmall", img, "androidImageUrlCenter", img, "androidImageUrlBig", img,
                    "androidSmallImageWidth", w, "androidSmallImageHeight", h, "androidBigImageWidth", w,
                    "androidBigImageHeight", h, "advUrl", s(b, "contentUrl").replace("{root}", a.root())));
        }
        return ok("indexProductList", out);
    }

    Object products(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Object p : U.list(a.data.home, "products")) {
            if (valid(p) && "1".equals(s(p, "isState"))) {
                String img = Data.image(a.root(), s(p, "image"));
                out.add(obj("id", i(p, "id"), "productName", s(p, "productName"), "productTitle", s(p, "productTitle"),
                        "androidImagesUrl", img, "iosImagesUrl", img, "isState", s(p, "isState"), "validDate",
                        Data.day(U.map(p).get("from")).format(Data.DAY), "invalidDate",
                        Data.day(U.map(p).get("to")).format(Data.DAY), "newHrefUrl",
                        a.root() + "/cai/page/product?id=" + i(p, "id")));
            }
        }
        return ok("tripProductList", out);
    }

    Object rule(Req r) {
        String type = r.p("conditionType");
        if (!"CN".equalsIgnoreCase(r.p("language")) && !r.p("language").isEmpty()) {
            return fail("2030", "暂不支持该语言");
        }
        if (!a.data.rules.containsKey(type)) {
            return fail("2030", "没有找到相关条款");
        }
        return ok("conditionType", type, "conditionContent", s(a.data.rules, type));
    }

    Object constants(Req r) {
        String code = r.p("constant.code");
        if (!"search".equalsIgnoreCase(r.p("serviceType")) || !a.data.constants.containsKey(code)
                || !(a.data.constants.get(code) instanceof List)) {
            return fail("2031", "没有该类数据");
        }
        return ok("constants", U.list(a.data.constants, code));
    }

    Object countries(Req r) {
        String input = r.p("input").toUpperCase();
        List<Object> list = new ArrayList<Object>();
        for (Object c : a.data.countries) {
            if (input.isEmpty() || s(c, "countryName").contains(input) || s(c, "countryEnName").toUpperCase().contains(input)
                    || s(c, "countryCode").equals(input)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object x, Object y) {
                int c = s(x, "countryFirstLetter").compareTo(s(y, "countryFirstLetter"));
                return c != 0 ? c : s(x, "countryEnName").compareTo(s(y, "countryEnName"));
            }
        });
        return ok("countrys", list);
    }

    Object airlines(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : a.data.airlines) {
            if (!"1".equals(r.p("isOwer")) || U.bool(o, "own")) {
                out.add(obj("arilinesName", s(o, "name"), "airlinesCode", s(o, "code"), "issel", "0", "imageUrl",
                        Data.image(a.root(), s(o, "image"))));
            }
        }
        return ok("list", out);
    }

    Object feedback(Req r) {
        String text = r.p("feedBack.feedBack");
        if (!U.isEmail(r.p("feedBack.email"))) {
            return fail("2032", "邮箱格式有误");
        }
        if (r.p("feedBack.name").isEmpty() || text.length() < 12) {
            return fail("2032", "请填写用户名和不少于12个字的意见");
        }
        a.store.feedback.add(obj("email", r.p("feedBack.email"), "name", r.p("feedBack.name"), "text", text, "time",
                Data.now().format(Data.SECOND)));
        return ok("message", "感谢您的宝贵意见");
    }

    // ---- pages ----------------------------------------------------------------------------

    String bannerPage(Req r) {
        for (Object b : U.list(a.data.home, "banners")) {
            if (s(b, "id").equals(r.p("id"))) {
                String text = s(a.data.home.get("bannerTexts"), s(b, "id"));
                return Pages.doc(s(b, "indexpName"), "<h2>" + U.html(s(b, "indexpName")) + "</h2><p>" + U.html(text)
                        + "</p>", null);
            }
        }
        return null;
    }

    String productPage(Req r) {
        for (Object p : U.list(a.data.home, "products")) {
            if (s(p, "id").equals(r.p("id"))) {
                return Pages.doc(s(p, "productName"), "<h2>" + U.html(s(p, "productName")) + "</h2><p>"
                        + U.html(s(p, "productTitle")) + "</p><p>" + U.html(s(p, "text")) + "</p>", null);
            }
        }
        return null;
    }

    /** The news list of the portal host (adList), newest first, each linking to its page. */
    String newsList(String root) {
        List<Object> list = new ArrayList<Object>(a.data.news);
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object x, Object y) {
                return i(y, "day") - i(x, "day");
            }
        });
        StringBuilder sb = new StringBuilder("<ul>");
        for (Object n : list) {
            sb.append("<li><a href=\"").append(root).append("/jdactivity/ad/detail?id=").append(s(n, "id")).append("\">")
                    .append(U.html(s(n, "title"))).append("</a> ").append(Data.day(U.map(n).get("day")).format(Data.DAY))
                    .append("</li>");
        }
        return Pages.doc("新闻公告", sb.append("</ul>").toString(), null);
    }

    String newsPage(String root, Req r) {
        for (Object n : a.data.news) {
            if (s(n, "id").equals(r.p("id"))) {
                return Pages.doc(s(n, "title"), "<h2>" + U.html(s(n, "title")) + "</h2><p>"
                        + Data.day(U.map(n).get("day")).format(Data.DAY) + "</p><p>" + U.html(s(n, "content"))
                        + "</p><p><a href=\"" + root + "/jdactivity/ad/adList\">返回列表</a></p>", null);
            }
        }
        return null;
    }

    String introduction() {
        StringBuilder sb = new StringBuilder("<h2>公司简介</h2><p>我们运营往返");
        List<String> cities = new ArrayList<String>();
        for (Data.Leg l : a.data.legs) {
            String c = a.data.airport(l.org).city;
            if (!cities.contains(c)) {
                cities.add(c);
            }
        }
        for (int k = 0; k < cities.size(); k++) {
            sb.append(k == 0 ? "" : "、").append(U.html(cities.get(k)));
        }
        sb.append("等城市的").append(a.data.legs.size()).append("条航段。</p><p>客服热线：<a href=\"tel:5550100\">5550100</a></p>");
        return Pages.doc("公司简介", sb.toString(), null);
    }

    /** A picture the replies name, or null. */
    byte[] image(String name) {
        List<?> spec = imageSpec(name);
        if (spec == null) {
            return null;
        }
        return Png.solid(spec.get(0).toString(), ((Number) spec.get(1)).intValue(), ((Number) spec.get(2)).intValue());
    }

    /** [colour, width, height] of a picture in images.json, or null. */
    private List<?> imageSpec(String name) {
        Object spec = a.data.images.get(name);
        return spec instanceof List ? (List<?>) spec : null;
    }
}
