/*
 * Lists products from sheet rows by driving a browser form through the shared salePage. For each
 * row, newDisplay skips the row if the database already holds a recent listing with the same
 * supplier URL, converts the row into an Item, fills the form with exhibitItem, and then publishes
 * or saves a draft and records the result. login must run first because it starts the browser and
 * sets the session cookie; finallySetting quits the driver at the end. Results are SalePage status
 * codes, and problems are written back onto the CsvItem as errors.
 */
package com.almevan.newDisplayTool;

import java.io.File;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.melvetec.db.Dao;
import net.melvetec.db.QueryResult;
import net.melvetec.lang.MyException;

import old.display.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDisplay {

    /**
     * Every browser action, log line and screenshot in this class goes through this page object,
     * and setSalePage can replace it.
     */
    protected SalePage2018 salePage      = new SalePage2018();
    private boolean      beforeSaleCheck = false;
    private boolean      userFilter      = false;

    private static String csvErrorMessage = "<html>出品シートにエラーが見つかりました。<br><a href='http://support.example/diagnosis'>出品ツールの利用診断をお試しください。</a></html>";

    /**
     * 以下テスト用メソッド
     */

    public static void main(String[] args) {
        // Runs only the login step, which also starts the browser.
        NewDisplay newDisplay = new NewDisplay();
        String email = "user@mail.example";
        String token = "YOUR_TOKEN_HERE";
        newDisplay.login(email, token);

    }

    public SalePage getSalePage() {
        return salePage;
    }

    public boolean isBeforeSaleCheck() {
        return beforeSaleCheck;
    }

    public boolean isUserFilter() {
        return userFilter;
    }

    /**
     * CSVの商品を出品し、出品結果のステータスを返す。
     * 指定期間内に同じ仕入先URLの商品を出品していれば重複として除外する。
     */
    public int newDisplay(CsvItem csvItem, User user, int dateRange) {

        // A missing supplier URL is logged as placeholder text so the format call always gets
        // three values.
        salePage.getLog().getLogger().info(String.format("[出品開始] フォルダ:%s 商品名:%s URL:%s", csvItem.folder, csvItem.itemName, (csvItem.url != null ? csvItem.url : "なし")));

        // A null or empty URL skips the duplicate check, so rows without a supplier URL are never
        // rejected as duplicates.
        if (csvItem.url != null && !csvItem.url.equals("")) {

            // Any positive count rejects the row before the browser is touched; the error text
            // tells the user to set the exclusion period to 0 to list it anyway.
            int cnt = Dao.countItemInDateRange(user.getUserId(), dateRange, csvItem.url);
            if (cnt > 0) {
                csvItem.addError(8, dateRange + "日以内に出品した商品と「仕入先URL」が同じです。\n" + "この商品を出品する場合はツールの画面下にある「xx日以内に出品した商品は除外する」の期間を0にしてください。");
                csvItem.update();
                salePage.getLog().getLogger().info("[スキップ] 既に出品済みの商品です。 フォルダ:" + csvItem.folder);
                return SalePage.DUPLICATION_ERROR;
            }
        }

        ItemConverter itemConverter = new ItemConverter();


        // The item is created before conversion so the catch block has an object to mark; that
        // path still returns INVALID rather than the item's status.
        Item item = new Item();

        try {
            item = itemConverter.convertToItem(csvItem);
        } catch (MyException e) {
            salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
            // The screenshot is named after the row's folder, so it can be matched to the sheet
            // row.
            File errorImage = new File(Config.ERROR_IMG_FOLDER + File.separator + csvItem.folder + ".png");
            salePage.takeScreenShot(errorImage);
            item.setStatus(SalePage.ERROR);
            csvItem.addError(e.pos, e.getMessage());
            csvItem.update();
            return SalePage.INVALID;
        }



        try {
            long start = System.currentTimeMillis();

            // Any exception while opening or filling the page gets one retry: log it, wait 5
            // seconds, reopen and refill. A second failure falls through to the outer catch
            // blocks.
            try {
                salePage.openExhibitPage();
                if(salePage.isLimit()) {
                    return SalePage.LIMIT_ERROR;
                }
                exhibitItem(item);
            } catch (Exception e) {
                salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
                salePage.sleep(5000);
                salePage.openExhibitPage();
                exhibitItem(item);
            }

            long end = System.currentTimeMillis();

            // Integer division truncates the time, so 12,800 ms is logged as 12 sec.
            salePage.getLog().getLogger().info(String.format("[出品処理] %dsec フォルダ:%s", (end - start) / 1000, csvItem.folder));

            salePage.interval();

            /**
             * ここから出品の処理
             */

            // 重複確認
            if (item.getStatus() == SalePage.WAIT) {
                // The duplicate check runs again after the form is filled and before confirming.
                // This catches a listing with the same supplier URL that was recorded while this
                // item was being filled. It only runs while the status is still WAIT.
                if (csvItem.url != null && !csvItem.url.equals("")) {
                    int cnt = Dao.countItemInDateRange(user.getUserId(), dateRange, csvItem.url);
                    if (cnt > 0) {
                        csvItem.addError(8, "既に出品済みの商品です。");
                        csvItem.update();
                        salePage.getLog().getLogger().info("[スキップ] 出品処理中に重複検出。フォルダ:" + csvItem.folder);
                        return SalePage.DUPLICATION_ERROR;
                    }
                }
                // 確定処理
                int status = 0;
                if (Config.isDisplay()) {
                    status = salePage.sale(item.getItemId());
                }
                if (status != SalePage.SALE_SUCCESS) {
                    status = salePage.save();
                }

                // Waits up to 600 * 1000 ms, which is 10 minutes, for the page showing this text.
                salePage.waitThisPage("ご利用の端末からアクセス", 600 * 1000);

                // 出品結果の登録
                item.setStatus(status);
                // A positive status means the item was published or saved. The new id is read back
                // by title, stored through insertNewItem, and an "id,folder,itemName" line is
                // appended to ERROR_DISPLAY_FILE.
                if (item.getStatus() > 0) {
                    item.setItemId(salePage.readNewItemId(item.getTitle().getName()));
                    insertNewItem(item, user.getUserId());
                    String line = item.getItemId() + "," + csvItem.folder + "," + csvItem.itemName + "\n";
                    Utility.writeFile(Config.ERROR_DISPLAY_FILE, line, true);
                }
                // Error statuses are turned into a MyException that carries the messages shown on
                // the page plus guidance. The catch below records it on the row and takes a
                // screenshot. The prefix is added only when the page showed messages.
                if (item.getStatus() == SalePage.ERROR || item.getStatus() == SalePage.DRAFT_ERROR) {
                    String message = salePage.readErrorMessages();
                    if (message.length() != 0) {
                        message = "BUYMAの出品画面に表示されていたエラーは以下の通りです。\n\n" + message;
                    }
                    message += "\n画面左下の「エラーを確認」のimgからエラー発生時BUYMAの出品画面をご確認いただけます。\nまた、再出品-ファイル名.csv はエラーが発生した商品だけをまとめた出品シートです。修正・再出品がスムーズに行なえます。\n\n" +
                            "※ 画面が切り替わるタイミングと自動操作のタイミングでエラーが発生することがあります。\n" +
                            "再出品シートで出品し直していただくことで問題なく出品が行なえます。\n\n" +
                            "出品シートの入力方法は出品シートの画面下にある「使い方」シートをご確認ください。\n\n" +
                            "出品シートを修正しても問題が解決しない場合は「再出品シート」を添付のうえBUYER ASSISTまでお問い合わせください。";
                    throw new MyException(message);
                }
            }
        } catch (MyException e) {
            // MyException carries the sheet position in e.pos, so the error is attached to the
            // right cell of the row.
            salePage.getLog().getLogger().log(Level.WARNING, e.getMessage(), e);
            takeScreenshot(csvItem.folder);
            item.setStatus(SalePage.ERROR);
            csvItem.addError(e.pos, e.getMessage());
            csvItem.update();
        } catch (Exception e) {
            // Unexpected exceptions are logged as severe and the page is removed. The status
            // becomes ERROR, but no error text is written onto the row.
            salePage.getLog().getLogger().log(Level.SEVERE, "[出品エラー] フォルダ:" + csvItem.folder, e);
            takeScreenshot(csvItem.folder);
            salePage.removeThisPage();
            item.setStatus(SalePage.ERROR);
        } finally {
            // The finally block also runs on the early LIMIT_ERROR and mid-run duplicate returns;
            // then it logs the item's current status, not the code that is returned.
            salePage.getLog().getLogger().info(String.format("[出品結果] フォルダ:%s ステータス:%d", csvItem.folder, item.getStatus()));
        }

        // After any caught exception this is ERROR; otherwise it is the status set by the sale or
        // save step.
        return item.getStatus();
    }

    private void takeScreenshot(String filename) {
        File erroItemImage = new File(Config.ERROR_IMG_FOLDER + File.separator + filename + ".png");
        salePage.takeScreenShot(erroItemImage);
    }

    public String login(String mail, String token) {
        // The browser starts before the token is checked, so a null token returns null with the
        // browser already running.
        startBrowser(Config.isHeadlssMode());

        if (token == null)return null;
        // The cookie is stored and the user id is read and saved against the mail address only
        // after the cookie is set successfully.
        if(!salePage.setAlmevanCookie(token))return null;

        Almevan.saveCookie(mail, token);

        String userId = salePage.readUserId();
        salePage.getLog().getLogger().info("userId:" + userId);
        Dao.updateUserIdByMail(userId, mail);

        salePage.getLog().getLogger().info(String.format("JarFilePath:%s", Utility.getJarFilePath()));

        return userId;
    }

    public static void showDialog(String message) {
        // A temporary always-on-top frame keeps the modal dialog above other windows. It is
        // disposed once the blocking dialog closes.
        JFrame frame = new JFrame();
        frame.setAlwaysOnTop(true);
        JOptionPane.showMessageDialog(frame, message);
        frame.setAlwaysOnTop(false);
        frame.dispose();
    }

    public void setSalePage(SalePage2018 salePage) {
        this.salePage = salePage;
    }

    /**
     * Fills the form in a fixed order, uploading images first and closing the guide before typing.
     * It always returns true, so a failure shows up only as an exception, which newDisplay catches
     * and retries once.
     */
    public boolean exhibitItem(Item item) {

        // 画像の登録
        salePage.uploadImag(item.getItemId());
        // ガイド画面を閉じる
        salePage.closeGuide();
        // 商品名
        salePage.writeTitle(item.title.getName());
        // 商品コメント
        salePage.writeComment(item.comment.getText());
        // カテゴリ
        salePage.selectCategory(item.getCategory());
        // ブランド
        salePage.selectBrand(item.brand.getName(), false);
        // モデル
        salePage.selectModel(item.getModel());
        // シーズン
        salePage.selectSeason(item.season.getTerm());
        // 一般タグ
        salePage.selectTag(item.getTag().getTags());
        // style No
        salePage.writeStylelNo(item.brand.getName(), item.getStylesNo());
        salePage.selectTheme(item.theme.name);
        // カラーサイズ
        salePage.selectColorSize(item.colorSize);
        // カラーサイズ説明
        salePage.writeColorSize(item.colorSize.getColorDesc());
        // 在庫数
        salePage.writeStock(item.getAmount());

        // 配送方法	自動選択
        salePage.selectMethod(item.shipping.getShippingNames());
        // 出荷目安	自動選択
        salePage.writeDeadLine(item.date.getDeadline());
        // 購入舞台
        salePage.selectImportFrom(item.getImportFrom());
        // 購入店舗 自動入力
        salePage.writeShopName(item.getShipping().getBuyShopName());
        // 発送地	自動選択
        salePage.selectShipFrom(item.getShipFrom());
        // 価格
        salePage.writePrice(item.price.getPriceA());
        // 参考価格
        salePage.setReferencePrice(item.price.getPriceA(), item.price.getReferencePriceA());
        // 関税の計算
        salePage.selectTariff(item.getTariff());
        // 管理ID
        salePage.writeMemo(item.getMemo());
        // 代行購入化
        salePage.writeBuyingInfo(item.getWriteBuying(), item.getBuying());

        return true;
    }

    /**
     * 指定日数以内にユーザーが出品した商品数
     */
    public int countUserItems(String userId, int days) {
        // If the query fails, the count stays 0.
        QueryResult queryResult = Dao.countRecentItems(userId, days);
        int con = 0;
        if (queryResult.isStatus()) {
            JSONArray array = queryResult.getDataArray();
            // Each row with a non-null "con" value overwrites the count, so the last such row
            // decides the result.
            for (Object obj : array) {
                JSONObject jsonObject = (JSONObject) obj;
                if(jsonObject.get("con") != JSONObject.NULL) {
                    con = jsonObject.getInt("con");
                }
            }
        }
        salePage.getLog().getLogger().info(String.format("User listed %d items within %d days", con, days));
        return con;
    }

    public void finallySetting(JFrame frame) {

        String message = "%s処理が終わりました。%sができていない商品をクリックすると解決方法が画面下に表示されます。\n\n"
                + "エラー発生時の解決方法は「Q&A」をご確認ください\n"
                + "「エラーを確認」からエラーが出た商品だけをまとめた再出品シートをご利用いただけます。商品情報の編集・再出品をスムーズに行なえます。\n"
                + "「img」フォルダにはエラー発生時のBUYMAの画面が保存されています。\n\n"
                + "出品エラーに関するお問い合わせの際は次の情報を添えてLINEか support@assist.example にお問い合わせください。\n"
                + "１．どのような時にどんなエラーが出たか　２．(再)出品シート　３．画面下のエラーメッセージ　４．エラー発生時のBUYMAの画面";

        // The same word, publish or draft depending on Config.isDisplay, fills both %s slots in
        // the message.
        String condition = null;
        if(Config.isDisplay()) {
            condition = "出品";
        } else {
            condition = "下書き";
        }
        JOptionPane.showMessageDialog(frame, String.format(message, condition, condition));
        // The browser is closed only after the user dismisses the modal dialog.
        finallySetting();
    }

    /**
     * 後始末、ブラウザを閉じて終了。
     */
    public void finallySetting() {
        // A short pause comes before the driver quits.
        salePage.sleep(500);
        salePage.getDriver().quit();
        Utility.print("Finish!");
    }

    public void startBrowser(boolean headless) {
        // The OS name is only logged; browser startup does not depend on it.
        String os = System.getProperty("os.name").toLowerCase();
        salePage.getLog().getLogger().info("OS: " + os);

        salePage.startChrome(headless);
        // A fixed 1200x1200 window is used regardless of headless mode.
        salePage.setWindwSize(1200, 1200);

    }

    public void screen(File out, String url) {
        salePage.takeScreenShot(out, url);
    }

    public void insertNewItem(Item item, String userId) {
        salePage.insertNewItem(item.getItemId(), userId, item.getBuying());
    }

    /**
     * 出品済みのフォルダを別の場所へ移動
     * @param item
     */
    public void moveToFinish(Item item) {
        // Moves the folder named by the item id from the display folder to the finish folder.
        Utility.move(Config.DISPLAY_FOLDER + File.separator + item.getItemId(),
                Config.FINISH_FOLDER + File.separator + item.getItemId());
    }

    /**
     * 出品数が多すぎないかチェックする。
     * @param userId
     */
    public boolean isTooMatchDisplay(String userId) {
        // Returns true for more than 5000 items in 30 days or more than 500 in 1 day, so exactly
        // 5000 or 500 is still allowed. The one-day query runs only when the 30-day check passes.
        int con = countUserItems(userId, 30);
        if(con > 5000)return true;

        con = countUserItems(userId, 1);
        if(con > 500)return true;

        return false;
    }



}
