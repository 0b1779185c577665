/*
 * Part of the server stand-in: the pages that the app's tabs open. A page is JSON that describes
 * native views (see the Hero stand-in's HeroFragment); the home page offers sign-in, a loan
 * product and the app's own screens.
 */
package server;

final class PageEndpoints {
    static final String HOME = "/h5/v1.9/index.html";

    static void install(CashServer server) {
        server.route(HOME, (exchange, params) -> CashServer.object("ui", new CashServer.Raw(CashServer.object(
                "title", "借款",
                "backgroundColor", "f5f5f5",
                "views", new CashServer.Raw("["
                        + CashServer.object("class", "DRCell6", "frame", new CashServer.Raw("{\"y\":8,\"w\":\"1x\",\"h\":56}"),
                                "title", "我的账户", "description", "登录后查看额度", "image", "dr_b3",
                                "enable", true, "action", new CashServer.Raw("{\"command\":\"login\"}"))
                        + "," + CashServer.object("class", "MafiaLoanTable", "frame", new CashServer.Raw("{\"y\":72,\"w\":\"1x\",\"h\":160}"),
                                "data", new CashServer.Raw("[" + CashServer.object("class", "MafiaLoanCell",
                                        "frame", new CashServer.Raw("{\"h\":72}"), "name", "极速借款", "des", "当天到账",
                                        "price", "0.05%", "priceTitle", "日利率", "topValue", "20000", "flag2", true) + "]"))
                        + "," + CashServer.object("class", "DRButton", "frame", new CashServer.Raw("{\"x\":16,\"y\":248,\"w\":328,\"h\":44}"),
                                "DRStyle", "B1", "title", "立即借款", "click", new CashServer.Raw("{\"command\":\"login\"}"))
                        + "]")))));
    }
}
