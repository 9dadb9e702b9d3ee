// Stand-in for the company's recharge server that the app reaches at Common.COMMON_URL (default
// http://127.0.0.1:8085/), and for the plan provider's RechargePlan.asmx/GetRechargePlan1 that
// BrowsePlanList reaches through the prirofen.planUrl setting. A small working recharge system kept
// in memory: members from stubs/members.txt, operators, offers and plans from stubs/plans.txt.
// Run from the project root with the JDK alone: java stubs/RechargeServer.java [port]
// (listens on 127.0.0.1 only; -Dstubs.dir=... if the data files are elsewhere).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class RechargeServer {

    /** The app's versionName the server takes as current; an older Version gets the update message. */
    static final String CURRENT_VERSION = "1.0";
    /** Sender account named in GetMailId replies; it exists on the local GreenMail server (stubs/run.sh). */
    static final String MAIL_FROM = "noreply@recharge.local", MAIL_PASS = "mailpass";
    /** Key of the app's Cryptography_Android: AES/CBC, its first 16 bytes are key and IV. */
    static final byte[] AES_KEY = Arrays.copyOf("YOUR_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8), 16);

    static final Locale EN = Locale.ENGLISH;
    static final DateTimeFormatter DOC = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm:ss a", EN),
            ROW = DateTimeFormatter.ofPattern("MM/dd/yyyy h:mm:ss a", EN),
            HRS = DateTimeFormatter.ofPattern("h:mm a", EN),
            DAY = DateTimeFormatter.ofPattern("ddMMyyyy", EN),
            SHORT = DateTimeFormatter.ofPattern("dd-MM-yyyy", EN);

    static class Member {
        String id, password, pin, type, name, mobile, email, regid, rechargeId, parent, address, deviceId;
        double balance;
    }
    record Recharge(Member by, String code, String number, double amount, double prevBalance,
                    String status, String sn, String message, LocalDateTime time) {}
    record Transfer(Member from, Member to, double amount, LocalDateTime time) {}
    record Entry(Member member, String type, String remarks, double credit, double debit, double balance, LocalDateTime time) {}
    record Payment(Member by, String mode, String bank, double amount, String transNo, String date, LocalDateTime time) {}
    record Ticket(Member by, String subject, String number, String network, String amount, String description, LocalDateTime time) {}
    record Notice(Member by, String text, LocalDateTime time) {}

    static final Map<String, Member> members = new LinkedHashMap<>();
    static final Map<String, List<String[]>> data = new HashMap<>();
    static final List<Recharge> recharges = new ArrayList<>();
    static final List<Transfer> transfers = new ArrayList<>();
    static final List<Entry> ledger = new ArrayList<>();
    static final List<Payment> payments = new ArrayList<>();
    static final List<Ticket> tickets = new ArrayList<>();
    static final List<Notice> notices = new ArrayList<>();
    static String plansDate;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(System.getProperty("stubs.dir", Files.exists(Path.of("stubs/members.txt")) ? "stubs" : "."));
        boolean header = true;
        for (String line : Files.readAllLines(dir.resolve("members.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (header) { header = false; continue; }
            String[] f = line.split("\\|", -1);
            Member m = new Member();
            m.id = f[0]; m.password = f[1]; m.pin = f[2]; m.type = f[3]; m.name = f[4]; m.mobile = f[5]; m.email = f[6];
            m.balance = Double.parseDouble(f[7]); m.regid = f[8]; m.rechargeId = f[9]; m.parent = f[10]; m.address = f[11];
            members.put(m.id.toUpperCase(), m);
        }
        for (String line : Files.readAllLines(dir.resolve("plans.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        plansDate = LocalDate.ofInstant(Files.getLastModifiedTime(dir.resolve("plans.txt")).toInstant(),
                java.time.ZoneId.systemDefault()).format(SHORT);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RechargeServer::handle);
        server.start();   // one dispatcher thread, so the calls change the state one at a time
        System.out.println("Recharge server stand-in on http://127.0.0.1:" + port + "/ with " + members.size() + " members");
    }

    static void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().substring(1);
            String regid = ex.getRequestHeaders().getFirst("Regid");
            Member me = regid != null ? byHeaders(regid, ex.getRequestHeaders().getFirst("RechargeID")) : member(p.get("LapuId"));
            reply = route(path, p, me, ex);
            if (reply == null) { code = 404; reply = "No such service: " + path; }
        } catch (Exception e) {
            code = 500;
            reply = "Server error: " + e;
            e.printStackTrace();
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static String route(String path, Map<String, String> p, Member me, HttpExchange ex) throws Exception {
        switch (path) {
            case "LoginUser.asmx/ValidateUser": return login(ex.getRequestHeaders().getFirst("userName"),
                    ex.getRequestHeaders().getFirst("password"), ex.getRequestHeaders().getFirst("Version"));
            case "LoginUser.asmx/GetBalance":
                return me == null ? "[]" : json(List.of(obj("Status", money(me.balance))));
            case "ForgetPassword.asmx/GetMailId":
                return me == null || !me.mobile.equals(p.get("MobileNo")) ? "[]" : json(List.of(obj("ToMail", me.email,
                        "FromMail", MAIL_FROM, "FromPass", MAIL_PASS,
                        "Message", "Dear " + me.name + ", the password of member id " + me.id + " is " + me.password)));
            case "ForgetPassword.asmx/ForgotPass":
                return status(me == null || !me.mobile.equals(p.get("MobileNo")) ? "Invalid member id or mobile number"
                        : "Your password has been sent to " + me.email);
            case "updateAndroidDeviceIDForGCMNotification.asmx/updateDeviceId":
                if (me == null) return status("Invalid user");
                me.deviceId = p.get("DeviceId");
                return status("Update deviceid successfully");
            case "AddNotification.asmx/ShowNotification": {
                List<Object> rows = new ArrayList<>();
                for (Notice n : notices) if (me != null && upline(me, n.by())) rows.add(obj("message", n.text()));
                return json(rows);
            }
            case "AddNotification.asmx/addNotication": {
                String text = p.getOrDefault("NotificationText", "").trim();
                if (me == null) return json(List.of(obj("message", "Invalid user")));
                if (text.isEmpty()) return json(List.of(obj("message", "Notification text is empty")));
                notices.add(new Notice(me, text, LocalDateTime.now()));
                return json(List.of(obj("message", "Notification add Successfully")));
            }
            case "DownlineService.asmx/UserDownline": {
                List<Object> rows = new ArrayList<>();
                for (Member m : members.values()) if (me != null && me.id.equals(m.parent))
                    rows.add(obj("Member ID", m.id, "Member Name", m.name, "MobileNo", m.mobile, "Balance", money(m.balance)));
                return json(rows);
            }
            case "BalaneTransfer.asmx/UserBalanceTransfer": return status(transfer(me, p));
            case "ChangePassword.asmx/ChangePassWord": {
                String newPass = p.getOrDefault("newpass", "");
                if (me == null) return status("Invalid user");
                if (!me.password.equals(p.get("oldpass"))) return status("Old password is wrong");
                if (newPass.isEmpty()) return status("New password is empty");
                me.password = newPass;
                return status("Password changed successfully");
            }
            case "UserActivation.asmx/NewUserActivation": return status(activate(me, p));
            case "GPRSRecharge.asmx/Recharge": return status(recharge(me, p));
            case "LastFiveResponse.asmx/LastFiveResponce": {
                List<Object> rows = new ArrayList<>();
                for (Recharge r : newest(recharges, r -> r.by() == me, 5)) rows.add(obj("DOC", r.time().format(DOC), "Pesan", r.message()));
                return json(rows);
            }
            case "GPRSLast10Trans.asmx/Last10RechargeDetails": return rechargeRows(me, r -> true, 10, "STATUS");
            case "MobileRechargeStatus.asmx/MobileNoRechargeStatus":
                return rechargeRows(me, r -> r.number().equals(p.get("MobileNo")), Integer.MAX_VALUE, "STATUS");
            case "DayReport.asmx/DayRechargeReport": {
                LocalDate day = date(p.get("Date"));
                if (day == null) return status("Invalid date");
                return rechargeRows(me, r -> r.time().toLocalDate().equals(day), Integer.MAX_VALUE, "Status");
            }
            case "GprsAddTicket.asmx/AddTicket": return status(addTicket(me, p));
            case "GprsViewTicket.asmx/ViewTicket": {
                List<Object> rows = new ArrayList<>();
                for (Ticket t : newest(tickets, t -> t.by() == me, Integer.MAX_VALUE))
                    rows.add(obj("Status", "Open", "DOC", t.time().format(ROW), "MemberID", t.by().id, "Amount", t.amount(),
                            "MobileNo", t.number(), "Network", t.network()));
                return rows(me, rows);
            }
            case "GprsAddPayment.asmx/AddPayment": {
                double amount = number(p.get("Amount"));
                if (me == null) return status("Invalid user");
                if (!(amount > 0)) return status("Invalid amount");
                if (date(p.get("Date")) == null) return status("Invalid date");
                payments.add(new Payment(me, p.get("PaymentMode"), p.get("Bank"), amount, p.get("TransNo"), p.get("Date"),
                        LocalDateTime.now()));
                return status("Payment request of Rs " + money(amount) + " added successfully");
            }
            case "GprsViewPayment.asmx/ViewPayment": {
                List<Object> rows = new ArrayList<>();
                for (Payment y : newest(payments, y -> y.by() == me, Integer.MAX_VALUE))
                    rows.add(obj("Status", "Pending", "DOC", y.time().format(ROW), "MemberId", y.by().id,
                            "Amount", money(y.amount()), "Bank", y.bank(), "PaymentMode", y.mode()));
                return rows(me, rows);
            }
            case "BalanceHistory.asmx/MemberBalanceHistory": {
                LocalDateTime from = since(p.get("Days"));
                String type = p.getOrDefault("Type", "");
                if (from == null) return status("Invalid days");
                List<Object> rows = new ArrayList<>();
                for (Transfer t : newest(transfers, t -> !t.time().isBefore(from)
                        && (type.equals("Receiver") ? t.to() == me : type.equals("Transfer") && t.from() == me), Integer.MAX_VALUE))
                    rows.add(obj("Trans_Date", t.time().format(ROW), "MemberID", (t.to() == me ? t.from() : t.to()).id,
                            "Amount", money(t.amount())));
                return rows(me, rows);
            }
            case "GprsFundTransferReport.asmx/fundTransferReport": {
                LocalDateTime from = since(p.get("DayCode"));
                if (from == null) return status("Invalid days");
                List<Object> rows = new ArrayList<>();
                for (Entry e : newest(ledger, e -> e.member() == me && e.type().equalsIgnoreCase(p.get("Type"))
                        && !e.time().isBefore(from), Integer.MAX_VALUE))
                    rows.add(obj("Trans_Date", e.time().format(ROW), "Remarks", e.remarks(), "Credit", money(e.credit()),
                            "Balance", money(e.balance()), "Debit", money(e.debit()), "Hrs", e.time().format(HRS)));
                return rows(me, rows);
            }
            case "GprsSumCreditDebit.asmx/sumCreditDebitFund": {
                if (me == null) return status("Invalid user");
                double debit = 0, credit = 0;
                for (Entry e : ledger) if (e.member() == me && e.type().equalsIgnoreCase(p.get("Type"))) {
                    debit += e.debit();
                    credit += e.credit();
                }
                return json(List.of(obj("TOTAL_DEBIT", money(debit), "TOTAL_CREDIT", money(credit))));
            }
            case "ViewBalance.asmx/ViewMemberBalance": {
                Member m = member(p.get("LapuId"));
                if (me == null || m == null || !upline(m, me)) return status("No record found");
                return json(List.of(obj("MemberIdName", m.id + " - " + m.name, "Balance", money(m.balance))));
            }
            case "ROffers.asmx/Select", "SimplePlans.asmx/Select", "SimplePlans.asmx/SelectDTHPlans",
                 "ViewCustomerInfo.asmx/SelectDTHUserInformation": return encrypted(path, p);
            case "RechargePlan.asmx/GetRechargePlan1": return browsePlans(p);
            default: return null;
        }
    }

    // ---- members and login

    static Member member(String id) { return id == null ? null : members.get(id.trim().toUpperCase()); }

    static Member byHeaders(String regid, String rechargeId) {
        for (Member m : members.values()) if (m.regid.equals(regid) && m.rechargeId.equals(rechargeId)) return m;
        return null;
    }

    /** True when up is m itself or one of m's uplines. */
    static boolean upline(Member m, Member up) {
        for (Member x = m; x != null; x = member(x.parent)) if (x == up) return true;
        return false;
    }

    static String login(String user, String password, String version) {
        if (older(version, CURRENT_VERSION)) return json(List.of(obj("Message", "Please update latest version from playstore")));
        Member m = member(user);
        if (m == null || !m.password.equals(password)) return json(List.of(obj("Message", "Wrong Username or password")));
        return json(List.of(obj("Message", "Login Successfully", "UserType", m.type, "Name", m.name, "Mobile_Number", m.mobile,
                "UserName", m.id, "RechargeID", m.rechargeId, "Regid", m.regid, "LapuId", m.id,
                "userTypeOtomax", m.type, "userCodeOtomax", m.id)));
    }

    /** Compares dotted version names number by number; a missing or unreadable one counts as older. */
    static boolean older(String version, String current) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) return true;
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    static String activate(Member me, Map<String, String> p) {
        String name = p.getOrDefault("Name", "").trim(), pin = p.getOrDefault("Pin", "").trim(),
                mobile = p.getOrDefault("MobNumber", "").trim();
        if (me == null) return "Invalid user";
        String type = me.type.equals("Owner") ? "Distributor" : me.type.equals("Distributor") ? "Retailer" : null;
        if (type == null) return "A " + me.type + " can not activate members";
        if (name.isEmpty() || pin.isEmpty()) return "Name and pin are required";
        if (!mobile.matches("\\d{10}")) return "Invalid mobile number";
        for (Member m : members.values()) if (m.mobile.equals(mobile)) return "Mobile number " + mobile + " is already registered";
        String prefix = type.equals("Distributor") ? "DS" : "RT";
        int next = 1001;
        for (Member m : members.values()) if (m.id.startsWith(prefix)) next = Math.max(next, Integer.parseInt(m.id.substring(2)) + 1);
        Member m = new Member();
        m.id = prefix + next; m.password = pin; m.pin = pin; m.type = type; m.name = name; m.mobile = mobile; m.email = "";
        m.parent = me.id; m.address = p.getOrDefault("Address", "").trim();
        m.regid = "R" + Long.toString(new Random().nextLong() & 0xffffffffffL, 36).toUpperCase();
        m.rechargeId = "RC" + (100000 + members.size() + 1);
        members.put(m.id, m);
        return "User activated successfully. " + type + " id " + m.id + ", password " + pin;
    }

    // ---- money

    static String transfer(Member me, Map<String, String> p) {
        double amount = number(p.get("Amount"));
        Member to = member(p.get("MemberId"));
        if (me == null) return "Invalid user";
        if (!me.pin.equals(p.get("Pin"))) return "Invalid pin";
        if (Double.isNaN(amount) || amount == 0) return "Invalid amount";
        if (to == null || !me.id.equals(to.parent)) return "Member " + p.get("MemberId") + " is not in your downline";
        LocalDateTime now = LocalDateTime.now();
        if (amount > 0) {
            if (amount > me.balance) return "Insufficient balance. Your balance is " + money(me.balance);
            me.balance -= amount;
            to.balance += amount;
            ledger.add(new Entry(me, "Debit", "Transfer to " + to.id, 0, amount, me.balance, now));
            ledger.add(new Entry(to, "Credit", "Transfer from " + me.id, amount, 0, to.balance, now));
        } else {
            if (-amount > to.balance) return "Member " + to.id + " has insufficient balance (" + money(to.balance) + ")";
            to.balance += amount;
            me.balance -= amount;
            ledger.add(new Entry(me, "Refund", "Reversed from " + to.id, -amount, 0, me.balance, now));
            ledger.add(new Entry(to, "Refund", "Reversed by " + me.id, 0, -amount, to.balance, now));
        }
        transfers.add(new Transfer(me, to, amount, now));
        return (amount > 0 ? "Balance transferred successfully. Rs " + money(amount) + " to "
                : "Balance reversed successfully. Rs " + money(-amount) + " from ") + to.id + ". Your balance is " + money(me.balance);
    }

    static String recharge(Member me, Map<String, String> p) {
        String code = p.getOrDefault("Operator", ""), number = p.getOrDefault("MobileNumber", "").trim();
        double amount = number(p.get("Amount"));
        String[] op = operator(code);
        if (me == null) return "Invalid user";
        if (op == null) return "Invalid operator code " + code;
        if (!(amount > 0)) return "Invalid amount";
        if (amount > me.balance) return "Insufficient balance. Your balance is " + money(me.balance);
        LocalDateTime now = LocalDateTime.now();
        double prev = me.balance;
        String sn = "TX" + (100001 + recharges.size());
        me.balance -= amount;
        ledger.add(new Entry(me, "Topup", "Recharge " + code + " " + number + " Sn:" + sn, 0, amount, me.balance, now));
        boolean ok = number.matches(op[3].equals("DTH") ? "\\d{6,12}" : "\\d{10}");
        if (!ok) {
            me.balance += amount;
            ledger.add(new Entry(me, "Refund", "Failed recharge " + code + " " + number + " Sn:" + sn, amount, 0, me.balance, now));
        }
        String message = "Recharge " + (ok ? "Success." : "Failed.") + code + " Rs" + money(amount) + " For " + number
                + " Sn:" + sn + (ok ? "" : " Wrong number, amount refunded.") + " Bal:" + money(me.balance);
        recharges.add(new Recharge(me, code, number, amount, prev, ok ? "SUCCESS" : "FAIL", sn, message, now));
        return message;
    }

    static String addTicket(Member me, Map<String, String> p) {
        String number = p.getOrDefault("RechargedNumber", ""), amount = p.getOrDefault("Amount", "");
        if (me == null) return "Invalid user";
        boolean found = false;
        for (Recharge r : recharges)
            found |= r.by() == me && r.status().equals("SUCCESS") && r.number().equals(number) && r.amount() == number(amount);
        if (!found) return "No successful recharge of Rs " + amount + " for " + number;
        tickets.add(new Ticket(me, p.get("Subject"), number, p.get("Network"), amount, p.get("Description"), LocalDateTime.now()));
        return "Ticket added successfully. Ticket no " + tickets.size();
    }

    static String rechargeRows(Member me, Predicate<Recharge> which, int max, String statusKey) {
        List<Object> rows = new ArrayList<>();
        for (Recharge r : newest(recharges, r -> r.by() == me && which.test(r), max))
            rows.add(obj(statusKey, r.status(), "Date Time", r.time().format(ROW), "Operator", operator(r.code())[2],
                    "Amount", money(r.amount()), "Sn", r.sn(), "Previous Balance", money(r.prevBalance()), "MobileNo", r.number()));
        return rows(me, rows);
    }

    // ---- encrypted offer and plan calls, plan provider

    static String encrypted(String path, Map<String, String> p) throws Exception {
        Map<String, String> key, req;
        try {
            key = parse(decrypt(p.get("Keydata")));
            req = parse(decrypt(p.get("Request")));
        } catch (Exception e) {
            return fail("Invalid request");
        }
        Member m = member(key.get("UserID"));
        if (m == null || !m.password.equals(key.get("Password"))) return fail("Invalid user");
        String opName = req.getOrDefault("OperatorName", ""), no = req.getOrDefault("ConsumerNo", "").trim();
        boolean known = false;
        for (String[] o : rows("OPERATOR")) known |= o[4].equalsIgnoreCase(opName);
        if (!known) return fail("Unknown operator " + opName);
        Object body;
        switch (path) {
            case "ROffers.asmx/Select": {
                if (!no.matches("\\d{10}")) return fail("Invalid mobile number " + no);
                List<Object> offers = new ArrayList<>();
                for (String[] r : rows("ROFFER")) if (r[1].equalsIgnoreCase(opName)) offers.add(obj("rs", r[2], "desc", r[3]));
                if (offers.isEmpty()) return fail("No offers found for " + opName + " " + no);
                body = offers;
                break;
            }
            case "SimplePlans.asmx/Select": {
                String circle = req.getOrDefault("CircleName", "");
                Map<String, Object> pages = new LinkedHashMap<>();
                for (String page : List.of("FULLTT", "TOPUP", "2G", "3G/4G", "SMS", "RATE CUTTER", "Romaing", "COMBO", "FRC"))
                    pages.put(page, new ArrayList<>());
                boolean any = false;
                for (String[] r : rows("PLAN")) if (r[1].equalsIgnoreCase(opName) && r[2].equalsIgnoreCase(circle)) {
                    ((List<Object>) pages.get(r[3])).add(obj("rs", r[4], "validity", r[5], "desc", r[6]));
                    any = true;
                }
                if (!any) return fail("No plans found for " + opName + " in " + circle);
                body = pages;
                break;
            }
            case "SimplePlans.asmx/SelectDTHPlans": {
                List<Object> addOns = new ArrayList<>(), plans = new ArrayList<>();
                for (String[] r : rows("DTHADDON")) if (r[1].equalsIgnoreCase(opName))
                    addOns.add(obj("rs", obj("1 MONTHS", r[4]), "desc", r[3], "plan_name", r[2]));
                for (String[] r : rows("DTHPLAN")) if (r[1].equalsIgnoreCase(opName))
                    plans.add(obj("desc", r[3], "last_update", plansDate, "plan_name", r[2],
                            "1Month", r[4], "3Month", r[5], "6Month", r[6], "1Year", r[7]));
                if (addOns.isEmpty() && plans.isEmpty()) return fail("No DTH plans found for " + opName);
                body = obj("Add-On Pack", addOns, "Plan", plans);
                break;
            }
            default: {   // DTH customer info: the balance grows with every successful recharge of that number
                String[] c = null;
                for (String[] r : rows("DTHCUST")) if (r[1].equalsIgnoreCase(opName) && r[2].equals(no)) c = r;
                if (c == null) return fail("No customer found for " + opName + " number " + no);
                double balance = Double.parseDouble(c[4]), monthly = Double.parseDouble(c[6]);
                for (Recharge r : recharges)
                    if (r.status().equals("SUCCESS") && r.number().equals(no) && operator(r.code())[4].equalsIgnoreCase(opName))
                        balance += r.amount();
                body = obj("records", List.of(obj("customerName", c[3], "Balance", money(balance),
                        "NextRechargeDate", LocalDate.now().plusDays((long) (balance / monthly * 30)).format(SHORT),
                        "planname", c[5], "MonthlyRecharge", c[6], "status", balance >= monthly ? "Active" : "Deactive")));
            }
        }
        return json(obj("ResponseStatus", "Success", "Response", encrypt(json(body))));
    }

    static String browsePlans(Map<String, String> p) {
        String op = p.getOrDefault("OperatorIRefName", ""), circle = p.getOrDefault("StateIRefName", "");
        Map<String, Object> pages = new LinkedHashMap<>();
        for (String page : List.of("Topup", "TwoG", "ThreeG", "Local", "STD", "ISD", "Other")) pages.put(page, new ArrayList<>());
        for (String[] r : rows("BROWSE"))
            if (r[1].equalsIgnoreCase(op) && (r[2].equals("*") || r[2].equalsIgnoreCase(circle)))
                ((List<Object>) pages.get(r[3])).add(List.of("Rs. " + r[4], r[5], "", r[6]));
        return json(List.of(pages));
    }

    static String fail(String text) throws Exception { return json(obj("ResponseStatus", "Fail", "Response", encrypt(text))); }

    static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_KEY));
        return c;
    }

    /** Base64 as android.util.Base64.DEFAULT writes it: lines of 76 characters, each ended by "\n". */
    static String encrypt(String text) throws Exception {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(cipher(Cipher.ENCRYPT_MODE)
                .doFinal(text.getBytes(StandardCharsets.UTF_8))) + "\n";
    }

    static String decrypt(String text) throws Exception {   // a "+" that arrived unescaped reads as a space
        byte[] bytes = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
    }

    // ---- small helpers

    static String[] operator(String code) {
        for (String[] o : rows("OPERATOR")) if (o[1].equalsIgnoreCase(code)) return o;
        return null;
    }

    static List<String[]> rows(String kind) { return data.getOrDefault(kind, List.of()); }

    static <T> List<T> newest(List<T> all, Predicate<T> which, int max) {
        List<T> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < max; i--) if (which.test(all.get(i))) out.add(all.get(i));
        return out;
    }

    /** A report's rows, or the failure object the report screens show: unknown user, nothing found. */
    static String rows(Member me, List<Object> rows) {
        return me == null ? status("Invalid user") : rows.isEmpty() ? status("No record found") : json(rows);
    }

    static String status(String text) { return json(List.of(obj("Status", text))); }

    /** Start of the window of a day code of Common.day_spinnercode: "1" today, "7" the last 7 days... */
    static LocalDateTime since(String days) {
        double n = number(days);
        return n >= 1 && n == Math.floor(n) ? LocalDate.now().minusDays((long) n - 1).atStartOfDay() : null;
    }

    static LocalDate date(String ddMMyyyy) {
        try { return LocalDate.parse(ddMMyyyy, DAY); } catch (Exception e) { return null; }
    }

    static double number(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; }
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JSON of maps, lists and strings (every value is written as a string). */
    static String json(Object o) {
        StringJoiner j;
        if (o instanceof Map<?, ?> m) {
            j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(quote(k.toString()) + ":" + json(v)));
        } else if (o instanceof List<?> l) {
            j = new StringJoiner(",", "[", "]");
            l.forEach(v -> j.add(json(v)));
        } else return quote(String.valueOf(o));
        return j.toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static final Pattern PAIR = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"\\s*:\\s*(?:\"((?:\\\\.|[^\"\\\\])*)\"|([^,}\\s]+))");

    /** Reads a flat JSON object such as {"UserID":"RT1001","Password":"x"} (what org.json writes for the app). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        Matcher x = PAIR.matcher(s);
        while (x.find()) m.put(unescape(x.group(1)), x.group(2) != null ? unescape(x.group(2)) : x.group(3));
        return m;
    }

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') { b.append(c); continue; }
            c = s.charAt(++i);
            switch (c) {
                case 'n' -> b.append('\n');
                case 't' -> b.append('\t');
                case 'r' -> b.append('\r');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                default -> b.append(c);
            }
        }
        return b.toString();
    }
}
