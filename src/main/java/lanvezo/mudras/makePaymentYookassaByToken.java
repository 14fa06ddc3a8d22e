/*
 * Runs the in-app purchase flow against a remote payment API and the app's own server, showing
 * progress dialogs and toasts. start() posts a payment built from a payment token. The JSON reply
 * either confirms the purchase, cancels it, or hands a confirmation URL and payment id to
 * MainActivity. getStatusPaid() and the timer-driven getStatusPaid_Timer() later query that
 * payment id; a success in any of these paths calls add_buy_to_Server(), which unlocks the app and
 * posts the payment JSON to the app's server. getPrice() and get_buy_from_server() read prices and
 * the current purchase state from the same server. Each method does its network call on a new
 * thread and reports back through the shared handlerStatus field, which the method first replaces
 * with its own main-thread Handler.
 */
package lanvezo.mudras;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class makePaymentYookassaByToken {

    /**
     * Base URLs read once in the constructor: URL is the payments endpoint, with a payment id
     * appended for status queries, and URL_MY_SERVER is the root for the getprice.php,
     * insertapp.php and check.php calls.
     */
    private final String URL;
    private final String URL_MY_SERVER;
    private final String NAME_PACKAGE = "lanvezo.mudras";
    private final Context context;
    /**
     * Shared by every method: each call installs a new Handler here, and worker threads post to
     * whatever Handler the field holds when they send, so a later call can take over the messages
     * of an earlier call that is still running.
     */
    Handler handlerStatus;
    /**
     * Status codes fall into three groups: 0, 2–5 and 10 are handled by start() and by
     * getPrice()/add_buy_to_Server(), 6–9 by the two status checks, and 300/301 by
     * get_buy_from_server(); a code sent to a handler that has no case for it is ignored.
     */
    final int STATUS_ERROR = 0;
    final int STATUS_PAYMENT_CANCEL = 2;
    final int STATUS_PAYMENT_SUCCEEDED = 3;
    final int STATUS_REDIRECT_BANKCARD = 4;
    final int STATUS_REDIRECT_SBERBANK = 5;
    final int STATUS_CLOSE_MESSAGE = 10;
    final int STATUS_SUCCEEDED = 6;
    final int STATUS_CANCELED = 7;
    final int STATUS_PENDING = 8;
    final int STATUS_E = 9;
    final int STATUS_FULL_VERSION = 300;
    final int STATUS_NON_FULL_VERSION = 301;
    /**
     * Raw body of the last payment reply whose status was succeeded; add_buy_to_Server() forwards
     * it unchanged to the app's server.
     */
    String json_to_server = "";
    Boolean fullVersion = false;
    final String FULL_VERSION_YOOKASSA = "full_version_yookassa";
    SharedPreferences sharedPreferences;
    /**
     * Confirmation URL from a pending reply, written on the worker thread before the redirect
     * message is sent so the main-thread handler reads the new value.
     */
    String redirect3Ds;
    /**
     * Payment id of the pending payment, cleared at the start of each start() call and passed to
     * MainActivity.getId() with the redirect.
     */
    String id_key;
    /**
     * Non-null only while polling runs; each terminal result in getStatusPaid_Timer() cancels it
     * and sets it back to null.
     */
    Timer myTimer;

    /**
     * Polls the payment status every 5000 ms, with the first check immediately (delay 0). Each
     * tick runs getStatusPaid_Timer(), and the timer keeps firing until a succeeded, canceled or
     * error result cancels it.
     */
    public void getStatusTimer(final String id, final String token) {
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            public void run() {
                Log.e("------------", "TASK");
                getStatusPaid_Timer(id, token);
            }
        }, 0, 5000L);
    }

    /**
     * Settings come from the private "MySettings" preferences, so both endpoints can be changed
     * there without a code change.
     */
    public makePaymentYookassaByToken(Context context) {
        this.context = context;
        // Both base URLs are settings in MySettings, today's servers by default.
        sharedPreferences = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
        URL = sharedPreferences.getString("url_yookassa", "https://api.yookassa.ru/v3/payments");
        URL_MY_SERVER = sharedPreferences.getString("url_my_server", "https://www.app-server.example");
    }

    /**
     * Creates one payment and routes the result. The dialog stays up until the handler dismisses
     * it. The worker posts the request and then sends exactly one of ERROR or CLOSE_MESSAGE, plus
     * at most one outcome message before CLOSE_MESSAGE. A status other than succeeded, canceled or
     * pending, or a pending reply with another method type, ends with only CLOSE_MESSAGE.
     */
    public void start(String payment_token, Integer price, String description, String name_app, String name_package,
                      String account, String product, String token) {
        // A fresh random key for each call, so two start() calls never send the same
        // Idempotence-Key.
        String idempotenceKey = generateString();
        id_key ="";
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("Платеж");
        pd.setMessage("Обработка платежа, подождите немного");
        pd.setCancelable(false);
        pd.show();
        // Handles both outcome messages and the closing one. Each case checks isShowing() because
        // CLOSE_MESSAGE always follows an outcome and would otherwise dismiss an already closed
        // dialog.
        handlerStatus = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_ERROR:
                        Toast.makeText(context, "Техническая ошибка, попробуйте позднее", Toast.LENGTH_LONG).show();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        break;
                    case STATUS_PAYMENT_CANCEL:
                        Toast.makeText(context, "Ошибка, платеж отменен", Toast.LENGTH_LONG).show();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        break;
                    // On success the handler shows a toast and then passes the stored reply body
                    // to the app's server. json_to_server was set on the worker thread before this
                    // message was sent.
                    case STATUS_PAYMENT_SUCCEEDED:
                        Toast.makeText(context, "Платеж прошел, спасибо за покупку", Toast.LENGTH_LONG).show();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        add_buy_to_Server(json_to_server);
                        break;
                    // Both redirect cases give MainActivity the payment id first, then the
                    // confirmation URL, so the activity can check that id later with
                    // getStatusPaid().
                    case STATUS_REDIRECT_BANKCARD:
                        if(pd.isShowing()){pd.dismiss();};
                        //сохранили id процесса
                        MainActivity.getInstance().getId(id_key);
                        MainActivity.getInstance().start3DSecureBankCard(redirect3Ds);
                        Log.e("", redirect3Ds);
                        break;
                    case STATUS_REDIRECT_SBERBANK:
                        if(pd.isShowing()){pd.dismiss();};
                        //сохранили id процесса
                        MainActivity.getInstance().getId(id_key);
                        MainActivity.getInstance().startConfirmSberPay(redirect3Ds);
                        Log.e("", redirect3Ds);
                        break;
                    // Sent after every 200 reply, so the dialog closes even when no outcome case
                    // matched.
                    case STATUS_CLOSE_MESSAGE:
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        break;
                }
            }
        };
        // Network I/O runs off the main thread. A missing key in the reply, such as no status or
        // confirmation, throws JSONException and is reported as ERROR like an I/O failure.
        new Thread(() -> {
            URL url = null;
            try {
                url = new URL(URL);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Idempotence-Key", idempotenceKey);
                con.setRequestProperty("Content-Type", "application/json");
                // The token is sent as the whole Authorization header value, so the caller must
                // include any scheme prefix.
                con.setRequestProperty("Authorization", token);
                // строковые значения экранируются через JSONObject.quote
                String json = "{\n" +
                        "   \"payment_token\": " + JSONObject.quote(payment_token) + ",\n" +
                        "   \"amount\": {\n" +
                        "       \"value\": \"" + price + "\",\n" +
                        "       \"currency\": \"RUB\"\n" +
                        "   },\n" +
                        "   \"capture\": true,\n" +
                        "   \"description\": " + JSONObject.quote(description) + ",\n" +
                        "   \"metadata\": {\n" +
                        "       \"name_app\": " + JSONObject.quote(name_app) + ",\n" +
                        "       \"name_package\": " + JSONObject.quote(name_package) + ",\n" +
                        "       \"account\": " + JSONObject.quote(account) + ",\n" +
                        "       \"product\": " + JSONObject.quote(product) + "\n" +
                        "   },\n" +
                        "   \"receipt\": {\n" +
                        "       \"customer\": {\n" +
                        "           \"email\": " + JSONObject.quote(account) + "\n" +
                        "       },\n" +
                        "       \"items\": [\n" +
                        "       {\n" +
                        "           \"description\": " + JSONObject.quote("Мудры." + description) + ",\n" +
                        "           \"quantity\": \"1\",\n" +
                        "           \"amount\": {\n" +
                        "               \"value\": \"" + price + "\",\n" +
                        "               \"currency\": \"RUB\"\n" +
                        "           },\n" +
                        "           \"vat_code\": \"1\"\n" +
                        "       }\n" +
                        "       ]\n" +
                        "   }\n" +
                        "}";
                Log.d("", json);
                // The integer price goes into the body as a quoted string, for example price 299
                // becomes "value": "299" in both the payment amount and the receipt item, and the
                // account doubles as the receipt email.
                byte[] out = json.getBytes(StandardCharsets.UTF_8);
                OutputStream stream = con.getOutputStream();
                stream.write(out);
                stream.flush();
                stream.close();
                // Only HTTP 200 is parsed; any other code, including other 2xx codes, is treated
                // as a technical error.
                int responseCode = con.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    while ((s = in.readLine()) != null) {
                        sb.append(s);
                        Log.d("", s);
                    }
                    // The status strings are compared ignoring case, and each branch is a separate
                    // if. Only one status can match, so at most one outcome message is sent.
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    //если оплата прошла - записываем в BD
                    if (jsonObject.getString("status").equalsIgnoreCase("succeeded")) {
                        json_to_server = sb.toString();
                        handlerStatus.sendEmptyMessage(STATUS_PAYMENT_SUCCEEDED);
                    }
                    //если не прошла отмена
                    if (jsonObject.getString("status").equalsIgnoreCase("canceled")) {
                        handlerStatus.sendEmptyMessage(STATUS_PAYMENT_CANCEL);
                    }
                    //проходит через редирект
                    if (jsonObject.getString("status").equalsIgnoreCase("pending")) {
                        //проверка является  ли способ оплаты картой
                        if (jsonObject.getJSONObject("payment_method").getString("type").equalsIgnoreCase("bank_card")) {
                            JSONObject jsonObjectConfirmation = jsonObject.getJSONObject("confirmation");
                            String url1 = jsonObjectConfirmation.getString("confirmation_url");
                            String id=jsonObject.getString("id");
                            Log.e("=====", url1);
                            redirect3Ds = url1;
                            id_key=id;
                            handlerStatus.sendEmptyMessage(STATUS_REDIRECT_BANKCARD);
                        }
                        //проверка  Сбербанк онлайн
                        if (jsonObject.getJSONObject("payment_method").getString("type").equalsIgnoreCase("sberbank")) {
                            // Same steps as the card branch. Only the message differs, so
                            // MainActivity opens the matching confirmation screen.
                            JSONObject jsonObjectConfirmation = jsonObject.getJSONObject("confirmation");
                            String url1 = jsonObjectConfirmation.getString("confirmation_url");
                            String id=jsonObject.getString("id");
                            Log.e("=====", url1);
                            redirect3Ds = url1;
                            id_key=id;
                            handlerStatus.sendEmptyMessage(STATUS_REDIRECT_SBERBANK);
                        }
                    }
                    handlerStatus.sendEmptyMessage(STATUS_CLOSE_MESSAGE);
                } else {
                    // The error message alone dismisses the dialog and shows the toast. The
                    // connection is still disconnected below.
                    handlerStatus.sendEmptyMessage(STATUS_ERROR);
                }
                con.disconnect();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                Log.e("----------", e.toString());
                // ERROR also covers a malformed reply, for example a body that is not JSON.
                handlerStatus.sendEmptyMessage(STATUS_ERROR);
            }
        }).start();
    }

    /**
     * Checks a pending payment by id with a plain GET on URL + "/" + id. The worker sends the
     * matching outcome and then always STATUS_E, so the dialog is dismissed once the outcome has
     * been handled. A pending result additionally starts the 5-second polling.
     */
    public void getStatusPaid(String id, String token) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("Платеж");
        pd.setMessage("Проверка оплаты, подождите немного");
        pd.setCancelable(false);
        pd.show();
        // Both messages from one check target this Handler instance. The success case calls
        // add_buy_to_Server(), which swaps the field, but a message already queued still reaches
        // this handler.
        handlerStatus = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_SUCCEEDED:
                        Toast.makeText(context, "Спасибо за покупку", Toast.LENGTH_LONG).show();
                        add_buy_to_Server(json_to_server);
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        break;
                    case STATUS_CANCELED:
                        Toast.makeText(context, "Платеж отклонен", Toast.LENGTH_LONG).show();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        break;
                    case STATUS_PENDING:
                        Toast.makeText(context, "Платеж обрабатывается, ожидайте.", Toast.LENGTH_LONG).show();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        // Polling starts here, on the main thread, with the same id and token, so
                        // later results come through getStatusPaid_Timer() without a dialog.
                        getStatusTimer(id, token);
                        break;
                    // Closes the dialog. It comes after every 200 reply and after every failure,
                    // so it is the one step that always runs.
                    case STATUS_E:
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        break;

                }
            }
        };
        new Thread(() -> {
            URL url = null;
            try {
                url = new URL(URL + "/" + id);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // No request method is set, so HttpURLConnection uses its default GET.
                con.setRequestProperty("Authorization", token);
                con.connect();
                int responseCode = con.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    while ((s = in.readLine()) != null) {
                        sb.append(s);
                        Log.d("", s);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    //Если оплата прошла - записываем в BD
                    if (jsonObject.getString("status").equalsIgnoreCase("succeeded")) {
                        json_to_server = sb.toString();
                        handlerStatus.sendEmptyMessage(STATUS_SUCCEEDED);
                    }
                    //Если оплата не прошла
                    if (jsonObject.getString("status").equalsIgnoreCase("canceled")) {
                        handlerStatus.sendEmptyMessage(STATUS_CANCELED);
                    }
                    //если оплата в обработке
                    if (jsonObject.getString("status").equalsIgnoreCase("pending")) {
                        handlerStatus.sendEmptyMessage(STATUS_PENDING);
                    }
                    // Sent even after a matching outcome. Both messages target the same handler,
                    // in order, so the outcome is processed first.
                    handlerStatus.sendEmptyMessage(STATUS_E);
                } else {
                    handlerStatus.sendEmptyMessage(STATUS_E);
                }
                con.disconnect();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                handlerStatus.sendEmptyMessage(STATUS_E);
            }
        }).start();
    }

    /**
     * Runs once per timer tick, without a dialog. A pending reply sends no message at all, so the
     * timer keeps running; succeeded, canceled, a non-200 code or an exception stop it.
     */
    public void getStatusPaid_Timer(String id, String token) {
        // Built on the timer's thread but bound to the main Looper, so the toast and
        // add_buy_to_Server() run on the main thread.
        handlerStatus = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Each terminal case cancels the timer before doing anything else, so no new
                    // tick starts while the success path posts the purchase.
                    case STATUS_SUCCEEDED:
                        if (myTimer != null) {
                            myTimer.cancel();
                            myTimer = null;
                        }
                        Toast.makeText(context, "Спасибо за покупку", Toast.LENGTH_LONG).show();
                        add_buy_to_Server(json_to_server);
                        break;
                    case STATUS_CANCELED:
                        if (myTimer != null) {
                            myTimer.cancel();
                            myTimer = null;
                        }
                        Toast.makeText(context, "Платеж отклонен", Toast.LENGTH_LONG).show();
                        break;
                    case STATUS_E:
                        if (myTimer != null) {
                            myTimer.cancel();
                            myTimer = null;
                        }
                        break;

                }
            }
        };
        new Thread(() -> {
            URL url = null;
            try {
                url = new URL(URL + "/" + id);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("Authorization", token);
                con.connect();
                int responseCode = con.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    while ((s = in.readLine()) != null) {
                        sb.append(s);
                        Log.d("", s);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    //Если оплата прошла - записываем в BD
                    if (jsonObject.getString("status").equalsIgnoreCase("succeeded")) {
                        json_to_server = sb.toString();
                        handlerStatus.sendEmptyMessage(STATUS_SUCCEEDED);
                    }
                    //Если оплата не прошла
                    if (jsonObject.getString("status").equalsIgnoreCase("canceled")) {
                        handlerStatus.sendEmptyMessage(STATUS_CANCELED);
                    }
                } else {
                    // Any non-200 code ends polling. One failed request stops further checks.
                    handlerStatus.sendEmptyMessage(STATUS_E);
                }
                con.disconnect();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                handlerStatus.sendEmptyMessage(STATUS_E);
            }
        }).start();
    }

    /**
     * Loads the three product prices from the app's server. On a reply with "connection" set to
     * "ok", it stores them in MainActivity and then opens the product selection dialog. A reply
     * with "filed", a non-200 code or a parse failure shows an error toast. Any other "connection"
     * value sends no message.
     */
    public void getPrice() {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("Платеж");
        pd.setMessage("Подождите немного");
        pd.setCancelable(false);
        pd.show();
        // Closing with CLOSE_MESSAGE is what opens the product dialog, so the prices must already
        // be stored when it arrives.
        handlerStatus = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_ERROR:
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        Toast.makeText(context, "Техническая ошибка, или нет интернета", Toast.LENGTH_LONG).show();
                        break;
                    case STATUS_CLOSE_MESSAGE:
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        MainActivity.getInstance().showDialogSelectProduct();
                        break;
                }
            }
        };

        new Thread(() -> {
            URL url = null;
            try {
                // Sends the fixed package name so the server can return the prices for this app.
                url = new URL(URL_MY_SERVER + "/getprice.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Content-Type", "application/json");
                String json = "{\n" +
                        "   \"name_package\": \"" + NAME_PACKAGE + "\",\n" +
                        "   \"pass\": 12345\n" +
                        "}";
                Log.d("", json);
                byte[] out = json.getBytes(StandardCharsets.UTF_8);
                OutputStream stream = con.getOutputStream();
                stream.write(out);
                stream.flush();
                stream.close();
                int responseCode = con.getResponseCode();
                if (responseCode == 200) {
                    Log.e("----", "RESPONCE OK");
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    while ((s = in.readLine()) != null) {
                        sb.append(s);
                        Log.d("", s);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    if (jsonObject.getString("connection").equalsIgnoreCase("ok")) {
                        String connection = jsonObject.getString("connection");
                        String buyApp1year = jsonObject.getString("buyApp1year");
                        String buyApp05year = jsonObject.getString("buyApp05year");
                        String buyAppForever = jsonObject.getString("buyAppForever");
                        // The prices are written into MainActivity from the worker thread before
                        // CLOSE_MESSAGE is sent, which is what makes them visible to
                        // showDialogSelectProduct() on the main thread.
                        MainActivity.getInstance().buy1 = buyApp1year;
                        MainActivity.getInstance().buy05 = buyApp05year;
                        MainActivity.getInstance().buyF = buyAppForever;
                        Log.e("----", connection);
                        Log.e("----", buyApp1year);
                        Log.e("----", buyApp05year);
                        Log.e("----", buyAppForever);
                        handlerStatus.sendEmptyMessage(STATUS_CLOSE_MESSAGE);
                    }
                    // Compared to the exact string the server returns for failure; case is ignored
                    // like the "ok" check.
                    if (jsonObject.getString("connection").equalsIgnoreCase("filed")) {
                        Log.e("----", "connection Filed");
                        handlerStatus.sendEmptyMessage(STATUS_ERROR);
                    }
                } else {
                    Log.e("Нет ответа", "");
                    Log.e("----", "connection Filed");
                    handlerStatus.sendEmptyMessage(STATUS_ERROR);
                }
                con.disconnect();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                Log.e("----------", e.toString());
                handlerStatus.sendEmptyMessage(STATUS_ERROR);
            }
        }).

                start();
    }

    /**
     * Unlocks the app in MainActivity first and only then posts the given payment JSON to
     * insertapp.php. The local unlock therefore happens whether or not the server write later
     * succeeds. Both server results only dismiss this method's own dialog; an error is logged
     * without a toast.
     */
    public void add_buy_to_Server(String json) {
        //заносим покупку в подписчики
        MainActivity.getInstance().payComplete_yookassa();
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("Платеж");
        pd.setMessage("Подождите немного");
        pd.setCancelable(false);
        pd.show();
        Log.e("start add to server", "===ok");
        Log.e("start add to server", json);
        // Replaces the handler installed by the caller; any later message sent through the field
        // by the caller's worker thread now arrives here.
        handlerStatus = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_ERROR:
                        Log.e("Ошибка", "---ошибка записи в БД на сервер");
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        break;
                    case STATUS_CLOSE_MESSAGE:
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ;
                        break;
                }
            }
        };
        new Thread(() -> {
            URL url = null;
            try {
                // The body is the payment reply exactly as received. Nothing is parsed, which is
                // why only IOException can occur.
                url = new URL(URL_MY_SERVER + "/insertapp.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Content-Type", "application/json");
                byte[] out = json.getBytes(StandardCharsets.UTF_8);
                OutputStream stream = con.getOutputStream();
                stream.write(out);
                stream.flush();
                stream.close();
                int responseCode = con.getResponseCode();
                if (responseCode == 200) {
                    //добавили все норм закрываем
                    handlerStatus.sendEmptyMessage(STATUS_CLOSE_MESSAGE);
                } else {
                    //ошибка записи в БД на сервере
                    handlerStatus.sendEmptyMessage(STATUS_ERROR);
                }
                con.disconnect();
            } catch (IOException e) {
                // A network failure goes through the same ERROR path as a non-200 reply.
                e.printStackTrace();
                Log.e("----------", e.toString());
                handlerStatus.sendEmptyMessage(STATUS_ERROR);
            }
        }).

                start();
    }


    /**
     * Builds a 10-character key by picking each character with java.util.Random from the 62
     * letters and digits below. For example, index 0 is 'q' and index 61 is '0'.
     */
    public static String generateString() {
        Random rng = new Random();
        int length = 10;
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            // nextInt(62) returns 0 to 61, so every index is within the character set.
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

    /**
     * 26 lowercase letters, 26 uppercase letters and 10 digits, 62 characters in all.
     */
    private static final String characters = "qwertyuiopasdfghjklzxcvbnm" +
            "QWERTYUIOPLKJHGFDSAZXCVBNM" +
            "1234567890";

    /**
     * Asks check.php whether the account already bought this package and tells MainActivity the
     * answer. Only "true" or "false" in the fullVersion field produce a message. A non-200 code,
     * another value, or an exception leaves MainActivity unchanged, and there is no dialog or
     * toast.
     */
    public void get_buy_from_server(String account, String name_package) {
        handlerStatus = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                sharedPreferences = context.getSharedPreferences("MySettings", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sharedPreferences.edit();
                switch (msg.what) {
                    // 300 marks the app as bought and 301 marks it as not bought. Both calls run
                    // on the main thread.
                    case STATUS_FULL_VERSION:
                        MainActivity.getInstance().payComplete_yookassa();
                        Log.e("get_buy_from_server", "STATUS_FULL_VERSION");
                        break;
                    case STATUS_NON_FULL_VERSION:
                        MainActivity.getInstance().payNOT_Complete_yookassa();
                        Log.e("get_buy_from_server", "STATUS_NON_FULL_VERSION");
                        break;
                }
            }
        };
        new Thread(() -> {
            URL url = null;
            try {
                url = new URL(URL_MY_SERVER + "/check.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Content-Type", "application/json");
                // Both values pass through JSONObject.quote, so a quote or backslash in the
                // account is escaped rather than breaking the body.
                String json = "{\n" +
                        "   \"name_package\": " + JSONObject.quote(name_package) + ",\n" +
                        "   \"account\": " + JSONObject.quote(account) + "\n" +
                        "}";
                Log.d("", json);
                byte[] out = json.getBytes(StandardCharsets.UTF_8);
                OutputStream stream = con.getOutputStream();
                stream.write(out);
                stream.flush();
                stream.close();
                int responseCode = con.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    while ((s = in.readLine()) != null) {
                        sb.append(s);
                        Log.d("", s);
                    }
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    // fullVersion is read as a string and compared ignoring case, so "TRUE" also
                    // counts, while a missing key throws JSONException.
                    if (jsonObject.getString("fullVersion").equalsIgnoreCase("true")) {
                        handlerStatus.sendEmptyMessage(STATUS_FULL_VERSION);
                    }
                    if (jsonObject.getString("fullVersion").equalsIgnoreCase("false")) {
                        handlerStatus.sendEmptyMessage(STATUS_NON_FULL_VERSION);
                    }
                }
                con.disconnect();
            } catch (IOException | JSONException e) {
                // Failures are only logged, so a purchase state reported earlier stays as it was.
                e.printStackTrace();
                Log.e("----------", e.toString());
            }
        }).

                start();
    }
}
