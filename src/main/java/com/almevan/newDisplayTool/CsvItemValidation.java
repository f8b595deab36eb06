/*
 * Checks one listing row read from a sheet, tidies some of its fields in place and records errors
 * and warnings on it. apply resets the row's status and label, runs each field check on the same
 * object in a fixed order, then builds a category template. Some checks depend on earlier ones
 * having trimmed a field. The image check also touches the file system: it creates a missing item
 * folder and opens the display folder. A static set of accepted image extensions is shared by all
 * instances. A per-instance flag limits the display folder to being opened once, however many rows
 * fail.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.CountryNames;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import old.display.Utility;

public class CsvItemValidation {

    /**
     * Used as a set of accepted lowercase extensions. It is filled from IMAGE_KIND_LIST in the
     * static block and looked up with the result of getNormalizedExtension.
     */
    private static Map<String, String> imageMap = new HashMap<>();
    protected static final String[] IMAGE_KIND_LIST = {"png", "jpg", "jpeg", "avif"};
    /**
     * Set on the first folder opening so that later rows checked by the same instance do not open
     * the folder again.
     */
    private boolean isOpenAlmevanFolder = false;

    static {
        for (String image : IMAGE_KIND_LIST) {
            imageMap.put(image, image);
        }
    }

    /**
     * Order matters here. imageValidation trims the folder name, and brandValidation trims the
     * brand before styleNoValidation compares it with the no-brand value. buyFrom and sendFrom run
     * before areaValidation, so one bad area can get messages from both. createTemplate runs even
     * after errors were recorded.
     */
    public CsvItem apply(CsvItem csvItem) {
        csvItem.status = SalePage.WAIT;
        csvItem.lavel = "出品待ち";
        /*新たに追加したい項目をここにもリストアップしてください。 */
        csvItem = imageValidation(csvItem);
        csvItem = brandValidation(csvItem);
        csvItem = titleValidation(csvItem);
        csvItem = categoryValidation(csvItem);
        csvItem = publishDateValidation(csvItem);
        csvItem = shippingValidation(csvItem);
        csvItem = buyFromValidation(csvItem);
        csvItem = sendFromValidation(csvItem);
        csvItem = referenceValidation(csvItem);
        csvItem = areaValidation(csvItem);
        csvItem = colorValidation(csvItem);
        csvItem = sizeValidation(csvItem);
        csvItem = styleNoValidation(csvItem);
        csvItem = memoLengthValidation(csvItem);
        csvItem = buyingURLValidation(csvItem);
        createTemplate(csvItem);
        return csvItem;
    }

    /**
     * The category is split on single spaces. For example, "A B C" gives large A, middle B and
     * small C, while "A B" gives an empty small category. Any part after the third is ignored, and
     * one part alone makes no template.
     */
    private void createTemplate(CsvItem csvItem) {
        String[] categories = csvItem.category.split(" ");
        if (categories.length <= 1) {
            return;
        }
        String smallCategory = "";
        if (categories.length > 2) {
            smallCategory = categories[2];
        }
        TemplateHandler templateHandler = new TemplateHandler(csvItem.brand, categories[0], categories[1], smallCategory);
        templateHandler.createTemplate();
    }

    /**
     * Returns quietly when desktop actions are unsupported or the file is null or absent. An I/O
     * failure is printed, not thrown, so validation goes on.
     */
    private void openFinder(File file) {
        if (!Desktop.isDesktopSupported() || file == null || !file.exists()) {
            return;
        }
        try {
            Desktop.getDesktop().open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openDisplayFoloder() {
        if (!isOpenAlmevanFolder) {
            openFinder(Config.DISPLAY_FOLDER);
            this.isOpenAlmevanFolder = true;
        }
    }

    private CsvItem imageValidation(CsvItem csvItem) {
        // Trimming comes before the blank test, so a name of spaces only counts as missing, and
        // the trimmed name is what stays on the row.
        csvItem.folder = csvItem.folder.trim();
        if (!isNotBlank(csvItem.folder)) {
            csvItem.addError(0, "A列（フォルダ名)が指定されていません");
            return csvItem;
        }
        File itemFolder = new File(Config.DISPLAY_FOLDER + File.separator + csvItem.folder);
        if (!itemFolder.exists()) {
            // mkdir creates only the last directory level and its result is not checked. The
            // method then returns, so no images are listed for a folder that was just made.
            itemFolder.mkdir();
            csvItem.status = SalePage.WAIT;
            csvItem.addWarm(0,
                    "商品フォルダが見つかりませんでした。\nBUYMAフォルダ（" + Config.ALMEVAN_FOLDER + "）の「出品」に「" + csvItem.folder
                            + "」を作成しました。その中に商品画像を保存してください。\n"
                            + "商品画像の配置方法について詳しい説明はこちらをご覧ください。https://help.example/image-folder\n"
                            + "商品画像の表示される順番についてはこちらをご確認ください。https://help.example/image-order");
            openDisplayFoloder();
            return csvItem;
        }
        // Only files whose normalized extension is in imageMap count, so a folder holding only
        // other files also gets the warning.
        List<File> imageList = getImageFile(itemFolder);
        if (imageList.size() == 0) {
            csvItem.status = SalePage.WAIT;
            csvItem.addWarm(0,
                    "商品画像が見つかりませんでした。\nBUYMAフォルダ（" + Config.ALMEVAN_FOLDER + "）の「出品」の「" + csvItem.folder
                            + "」に商品画像をセットしてください。");
            openDisplayFoloder();
            return csvItem;
        }
        return csvItem;
    }

    private CsvItem brandValidation(CsvItem csvItem) {
        // isNotBlank does not trim, so a brand of spaces only passes here, becomes empty after the
        // trim, and then fails the pattern.
        if (!isNotBlank(csvItem.brand)) {
            csvItem.addError(2, "ブランド名が指定されていません。");
            return csvItem;
        }
        csvItem.brand = csvItem.brand.trim();
        // The first character must be an ASCII letter or digit, "!", or the first character of the
        // no-brand value 指定なし, so that value passes. At least one more character must follow, so a
        // one-letter brand such as "A" fails.
        if (!csvItem.brand.matches("^[0-9a-zA-Z指!].+")) {
            csvItem.addError(2, "ブランド名は、英数字で始まる名前を入力してください。\n例： ASOS(エイソス)");
            return csvItem;
        }
        return csvItem;
    }

    private CsvItem titleValidation(CsvItem csvItem) {
        if (!isNotBlank(csvItem.itemName)) {
            csvItem.addError(1, "商品名が指定されていません。");
            return csvItem;
        }
        int itemNameSizeMax = 60;
        // The limit is in Shift-JIS bytes: a full-width character takes 2 and an ASCII character
        // 1. For example, 25 full-width plus 12 ASCII characters is 62 bytes, which is over 60.
        int itemNameSize = CsvItemValidation.getShiftJsLength(csvItem.itemName);
        if (itemNameSize > itemNameSizeMax) {
            csvItem.addError(1, String.format(
                    "商品名は、全角30文字、半角%d文字以内で入力してください。\n[現在の文字数(半角)] %d文字\n[商品名] %s",
                    itemNameSizeMax, itemNameSize, csvItem.itemName));
            return csvItem;
        }
        return csvItem;
    }

    private CsvItem shippingValidation(CsvItem csvItem) {
        // A blank shipping method only gets a warning, while an input of digits only gets an
        // error.
        csvItem.shippingMethod = csvItem.shippingMethod.trim();
        if (!isNotBlank(csvItem.shippingMethod)) {
            csvItem.addWarm(20, "配送方法名が未入力です。配送方法名の入力方法は「使い方」シートをご確認ください。");
            return csvItem;
        }
        // The whole value must be digits, so "12345" is rejected but "EMS 1" passes.
        if (csvItem.shippingMethod.matches("^\\d+$")) {
            csvItem.addError(20, "配送方法の入力に誤りがあります。\n配送方法IDではなく、"
                    + "配送方法名を入力してください。入力方法はこちらをご確認ください。\n→ https://help.example/shipping-method");
        }
        return csvItem;
    }

    private CsvItem categoryValidation(CsvItem csvItem) {
        // None of these checks returns early, so one bad category can collect several errors.
        if (!isNotBlank(csvItem.category)) {
            csvItem.addError(4, String.format("カテゴリが未入力です。カテゴリを入力してください。", csvItem.category));
        }
        if (csvItem.category.indexOf(" ") == -1) {
            csvItem.addError(4, String.format(
                    "カテゴリの入力に問題があります。出品シートのカテゴリから選択してください。\n「%s」", csvItem.category));
        }
        if (csvItem.category.indexOf(">") > -1) {
            csvItem.addError(4,
                    String.format(
                            "カテゴリの入力に問題があります。\n「>」は利用できません。\n出品シートのカテゴリから選択してください。\n「%s」",
                            csvItem.category));
        }
        int hit = 0;
        Pattern pattern = Pattern.compile("[ ]");
        // Spaces are counted in the trimmed value, while the test above looks at the untrimmed
        // one. "A B C" gives 2 and passes; "A B C D" gives 3 and fails.
        Matcher matcher = pattern.matcher(csvItem.category.trim());
        while (matcher.find()) {
            hit++;
        }
        if (hit < 1 || 2 < hit) {
            csvItem.addError(4, String.format(
                    "カテゴリを区切るスペースの数に誤りがあります。\n出品シートのカテゴリから選択してください。\n「%s」",
                    csvItem.category));
        }
        return csvItem;
    }

    private CsvItem areaValidation(CsvItem csvItem) {
        if (!isNotBlank(csvItem.area)) {
            csvItem.addError(9, "買付け地が指定されていません。");
        } else {
            // Exactly three colons are required, for example "a:b:c:d".
            if (getItemCount(csvItem.area, ":") != 3) {
                csvItem.addError(9, "買付け地の指定が正しくありません。");
            }
        }
        if (!isNotBlank(csvItem.dispatchArea)) {
            csvItem.addError(11, "発送地が指定されていません。");
        } else {
            if (getItemCount(csvItem.dispatchArea, ":") != 3) {
                csvItem.addError(11, "発送地の指定が正しくありません。");
            }
        }
        return csvItem;
    }

    private CsvItem colorValidation(CsvItem csvItem) {
        csvItem = colorLengthValidation(csvItem);
        csvItem = colorNameValidation(csvItem);
        csvItem = colorDisplayNameDuplicationValidation(csvItem);
        return csvItem;
    }

    private CsvItem colorLengthValidation(CsvItem csvItem) {
        String colorErrorMessage = "カラー名は全角13文字、半角26文字以内で入力してください。\n「%s」 半角%s文字";
        if (isNotBlank(csvItem.colorLine)) {
            // Each line is a family and a display name split by an ASCII comma or "、". Lines
            // without a separator are skipped here.
            for (String colorSet : csvItem.colorLine.split("\n")) {
                if (colorSet.matches(".*[,、].*")) {
                    // A line ending in a separator has no display name and gets its own error. It
                    // is still measured below if it split into two or more parts.
                    if (colorSet.matches(".*[,、]$")) {
                        String trailingCommaMessage = "カラー名は全角13文字、半角26文字以内で入力してください。\n「%s？？？」 \n%s";
                        csvItem.addError(13, String.format(trailingCommaMessage, colorSet, "カンマのあとにカラーの表示名が見つかりませんでした。カンマを消すか、余計な改行が入っている場合は改行を消してください。"));
                    }
                    String[] colorNames = colorSet.split("[,、]");
                    if (colorNames.length > 1) {
                        // Only the second part is measured. For example, 14 full-width characters
                        // make 28 bytes, which is over the 26-byte limit.
                        String colorName = colorNames[1];
                        int colorNameMaxLen = 26;
                        int colorNameLen = CsvItemValidation.getShiftJsLength(colorName);
                        if (colorNameMaxLen < colorNameLen) {
                            csvItem.addError(13, String.format(colorErrorMessage, colorName, colorNameLen));
                        }
                    }
                }
            }
        }
        return csvItem;
    }

    private CsvItem colorNameValidation(CsvItem csvItem) {
        if (isNotBlank(csvItem.colorLine)) {
            // Family names are accepted in both the short form and the parenthesised form. The
            // empty string is included, so a line such as ",Black" with no family passes.
            String[] almevanColors = {
                    "色指定なし", "", "レッド系", "イエロー系", "オレンジ系", "クリア系",
                    "グリーン系", "グレー系", "ゴールド系", "シルバー系", "ネイビー系",
                    "パープル系", "ピンク系", "ブラウン系", "ブラック系",
                    "ブルー系", "ベージュ系", "ホワイト系",

                    "レッド（赤）系", "イエロー（黄色）系", "オレンジ系", "クリア（透明）系",
                    "グリーン（緑）系", "グレー（灰色）系", "ゴールド（金色）系", "シルバー（銀色）系",
                    "ネイビー（紺）系", "パープル（紫）系", "ピンク系", "ブラウン（茶色）系",
                    "ブラック（黒）系", "ブルー（青）系", "ベージュ系", "ホワイト（白）系",
                    "マルチカラー" };
            String[] colors = csvItem.colorLine.split("\n");
            for (String colorLine : colors) {
                String[] color = colorLine.split("[,、]");
                boolean hasAlmevanColor = false;
                if (color.length < 2) {
                    continue;
                }
                for (String almevanColor : almevanColors) {
                    // Half-width brackets become full-width before the exact comparison, so
                    // "ブルー(青)系" matches. Spaces are not trimmed, so " レッド系" gets the warning.
                    if (color[0].replace("(", "（").replace(")", "）").equals(almevanColor)) {
                        hasAlmevanColor = true;
                    }
                }
                if (!hasAlmevanColor) {
                    String message = "「%s」はBUYMAに無い色の系統です。\n色の入力方法をご確認ください。https://help.example/color";
                    csvItem.addWarm(13, String.format(message, color[0]));
                }
            }
        }
        return csvItem;
    }

    private CsvItem colorDisplayNameDuplicationValidation(CsvItem csvItem) {
        if (isNotBlank(csvItem.colorLine)) {
            List<String> displayNames = new ArrayList<>();
            for (String colorSet : csvItem.colorLine.split("\n")) {
                if (colorSet.matches(".*[,、].*")) {
                    String[] colorParts = colorSet.split("[,、]");
                    if (colorParts.length > 1) {
                        // Names are trimmed and compared exactly, case included. The first use is
                        // stored, and each later repeat adds its own error.
                        String displayName = colorParts[1].trim();
                        if (displayNames.contains(displayName)) {
                            csvItem.addError(13, String.format(
                                    "色の表示名「%s」が重複しています。表示名は一意にしてください。", displayName));
                        } else {
                            displayNames.add(displayName);
                        }
                    }
                }
            }
        }
        return csvItem;
    }

    private CsvItem publishDateValidation(CsvItem csvItem) {
        if (isNotBlank(csvItem.dedline)) {
            String dateMessage = "購入期限の入力方法に誤りがあります。「" + csvItem.dedline + "」"
                    + "例「2019/01/01」\n"
                    + "フォーマットが変わっている場合はこちらのページで入力方法をご確認ください。"
                    + "https://help.example/deadline";
            try {
                String[] date = csvItem.dedline.split("/");
                // This shape check needs yyyy/MM/dd with exact part lengths, so "2019/1/01" is
                // flagged. It does not return, so parsing below may add more messages.
                if (date.length != 3 || date[0].length() != 4 || date[1].length() != 2 || date[2].length() != 2) {
                    csvItem.addError(7, dateMessage);
                }

                java.util.Date now = new java.util.Date();
                // SimpleDateFormat is lenient by default, so an out-of-range value such as month
                // 13 rolls into the next year instead of throwing. The result is midnight local
                // time.
                java.util.Date dedline = new SimpleDateFormat("yyyy/MM/dd").parse(csvItem.dedline);
                System.out.println("deadline string: " + csvItem.dedline);
                System.out.println("deadline: " + dedline.toLocaleString());
                // A deadline at midnight is compared with the current instant, so today's date
                // already counts as past. Only tomorrow or later passes.
                if (dedline.before(now)) {
                    csvItem.addError(7, "購入期限が過去の日付になっています。【"  + (dedline.getMonth() + 1) + "/" + dedline.getDate() + "】 明日以降の日付にしてください。");
                }
                long diff = dedline.getTime() - now.getTime();
                long ninetyDaysInMillis = 89L * 24L * 60L * 60L * 1000; // 89日をミリ秒に変換
                // 89 days is 7,689,600,000 ms, measured from now to the deadline's midnight.
                if (diff > ninetyDaysInMillis) {
                    csvItem.addError(7, "購入期限は89日以内にする必要があります。");
                }
            } catch (Exception e) {
                // Any exception, including a parse failure, adds the general message. A badly
                // shaped date can therefore get this message twice.
                csvItem.addError(7, dateMessage);
            }
        }
        return csvItem;
    }

    private CsvItem referenceValidation(CsvItem csvItem) {
        if (!isNotBlank(csvItem.priceA)) {
            csvItem.addError(18, "価格を入力してください。");
            return csvItem;
        }
        // The price only needs to contain one digit somewhere. A failure here records an error but
        // does not stop the reference check.
        if (!csvItem.priceA.matches(".*\\d.*")) {
            csvItem.addError(18, "価格には半角数字を入力してください。");
        }
        if (!isNotBlank(csvItem.referencePrice)) {
            return csvItem;
        }
        int priceA = 0;
        int referencePrice = 0;
        try {
            // A failure converting either value gives the reference-price warning and ends the
            // check, even if the problem is in the price itself.
            priceA = Item.toIntPric(csvItem.priceA);
            referencePrice = Item.toIntPric(csvItem.referencePrice);
        } catch (Exception e) {
            csvItem.addWarm(19, String.format("参考価格に余分な文字が含まれています。「%s」", csvItem.referencePrice));
            return csvItem;
        }
        // An equal reference price passes. For example, 9000 against 10000 gets the warning.
        if (referencePrice < priceA) {
            csvItem.addWarm(18, String.format("参考価格が商品価格より安くなっています。"
                    + "[参考価格] %d 円\n[商品価格] %d 円", referencePrice, priceA));
            return csvItem;
        }
        return csvItem;
    }

    private CsvItem sizeValidation(CsvItem csvItem) {
        String sizeLine = csvItem.sizeLine.replace("\r\n", "\n");
        // Without MULTILINE, ^ matches only at the very start, so only a first line "なし" that is
        // followed by more lines is rewritten. For example, "なし\nM" becomes "指定なし\nM", while a
        // lone "なし" stays as it is.
        csvItem.sizeLine = sizeLine.replaceAll("^なし\n", "指定なし\n").trim();

        if (!isNotBlank(csvItem.sizeLine)) {
            csvItem.addWarm(14, "サイズが未入力です。サイズを入力してください。\n入力方法はこちらをご確認ください。https://help.example/size");
            return csvItem;
        }
        String[] lines = csvItem.sizeLine.split("\\n");
        // A single line whose first space comes after index 4 is taken as the older
        // space-separated format. "ヨーロッパ 36 38" (space at 5) is flagged; "one size" (space at 3)
        // is not.
        if (lines.length == 1 && lines[0].indexOf(" ") > 4) {
            csvItem.addError(14, String.format("この出品シートの入力形式は新しいBUYMAの出品ページに対応していません。\n"
                    + "新しいサイズ展開ではスペース区切りをご利用いただけません。\n"
                    + "詳細はこちらをご確認ください。https://help.example/size-format"));
        }
        int checkedCount = 0;
        for (String line : lines) {
            // The counter makes only the first line get checked.
            if (checkedCount == 0) {
                checkedCount++;
                // The line is lowercased and trimmed, then must equal one of the units exactly, so
                // "ONE SIZE " passes but "cm/inch" fails.
                if (!line.toLowerCase()
                        .trim()
                        .matches("(one size|free size|cm|inch|号|指定なし|日本|アメリカ|イタリア|フランス|イギリス|ヨーロッパ|その他ヨーロッパ)")) {
                    csvItem.addError(14, String.format(
                            "サイズの１行目は「指定なし、ONE SIZE、FREE SIZE、cm、inch、号、日本、アメリカ、イタリア、フランス、"
                                    + "イギリス、ヨーロッパ、その他ヨーロッパ」のいずれかを指定してください。「%s」",
                            line));
                }
            }
        }
        return csvItem;
    }

    private CsvItem memoLengthValidation(CsvItem csvItem) {
        if (isNotBlank(csvItem.memo)) {
            int memoMaxLength = 1000;
            // Measured in Shift-JIS bytes, like the item name.
            int memoLength = CsvItemValidation.getShiftJsLength(csvItem.memo);
            if (memoLength > memoMaxLength) {
                csvItem.addError(24, String.format(
                        "メモは、全角500文字、半角1000文字以内で入力してください。\n[現在の文字数] %d文字\n[メモ] %s",
                        memoLength, csvItem.memo));
            }
        }
        return csvItem;
    }

    private CsvItem styleNoValidation(CsvItem csvItem) {
        if (isNotBlank(csvItem.stylesNo)) {
            // Both the ideographic comma and the full-width comma become ASCII commas, so the
            // split below sees one separator.
            csvItem.stylesNo = csvItem.stylesNo.replace("、", ",").replace("，", ",").trim();
            // Relies on brandValidation having trimmed the brand earlier in apply.
            if (csvItem.brand.equals("指定なし")) {
                csvItem.addError(22, String.format(
                        "ノーブランド商品は型番の指定ができません。\n"
                                + "ブランドを選択してから型番を入力するか、型番を空白にしてください。"));
            }
            String[] styles = csvItem.stylesNo.split("\n");
            System.out.println("stylesNo:" + csvItem.stylesNo);
            System.out.println("styles length:" + styles.length);
            for (String style : styles) {
                // The first comma-separated part of each line is the style number. A line of
                // commas only splits into an empty array, which ends the whole check and skips the
                // lines after it.
                String[] noMemo = style.trim().split(",");
                if (noMemo.length == 0) {
                    return csvItem;
                }
                // A blank line gives an empty first part and so gets this error as well. "AB"
                // fails; "AB1" passes.
                if (noMemo[0].length() < 3) {
                    csvItem.addError(22, String.format("型番は3文字以上で入力してください。"
                            + "\n[型番] %s\n→ https://help.example/style-no", noMemo[0]));
                }
            }
        }
        return csvItem;
    }

    private CsvItem buyingURLValidation(CsvItem csvItem) {
        if (!isNotBlank(csvItem.url)) {
            return csvItem;
        }
        // Each comma-separated URL over 2000 characters adds its own error.
        String[] urls = csvItem.url.split(",");
        for (String url : urls) {
            if (url.length() > 2000) {
                csvItem.addError(8, String.format("仕入先URLは2000文字以内で入力してください。"));
            }
        }
        return csvItem;
    }

    private CsvItem validateArea(CsvItem csvItem, String area, int errorColumn, String message) {
        // Colons are counted by the change in length. For example, "a:b:c:d" is 7 characters
        // against 4 without colons, so 3.
        int count = area.length() - area.replace(":", "").length();
        if (count != 3) {
            csvItem.addError(errorColumn, String.format(message));
        }
        // String.split drops trailing empty parts, so "a:b:c:" yields three parts and the fourth
        // list is never consulted. Each bad part adds its own copy of the message.
        String[] areas = area.split(":");
        // The part's position picks the list it is checked against; parts after the fourth are not
        // checked.
        for (int i = 0; i < areas.length; i++) {
            if (i == 0) {
                if (!CountryNames.area_1.contains(areas[i])) {
                    csvItem.addError(errorColumn, String.format(message));
                }
            } else if (i == 1) {
                if (!CountryNames.area_2.contains(areas[i])) {
                    csvItem.addError(errorColumn, String.format(message));
                }
            } else if (i == 2) {
                if (!CountryNames.area_3.contains(areas[i])) {
                    csvItem.addError(errorColumn, String.format(message));
                }
            } else if (i == 3) {
                if (!CountryNames.area_4.contains(areas[i])) {
                    csvItem.addError(errorColumn, String.format(message));
                }
            }
        }
        return csvItem;
    }

    private CsvItem buyFromValidation(CsvItem csvItem) {
        String message = "買付地の入力形式に誤りがあります。出品シートのドロップダウンメニューからもう一度選択してください。";
        // Shares column 9 with areaValidation, which runs later in apply.
        return validateArea(csvItem, csvItem.area, 9, message);
    }

    private CsvItem sendFromValidation(CsvItem csvItem) {
        String message = "発送地の入力形式に誤りがあります。出品シートのドロップダウンメニューからもう一度選択してください。";
        return validateArea(csvItem, csvItem.dispatchArea, 11, message);
    }

    private static List<File> getImageFile(File directory) {
        List<File> resultFiles = new ArrayList<>();
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory, and that counts as no
        // images.
        if (files == null) {
            return resultFiles;
        }
        for (File file : files) {
            if (file.getName().toLowerCase().endsWith(".webp")) {
                try {
                    // The path returned by the conversion replaces the file. If the conversion
                    // fails, the original stays, and its "webp" extension is not accepted, so it
                    // is skipped.
                    file = new File(Utility.webpReplaceWithPng(file.getAbsolutePath()));
                } catch (Exception e) {
                    System.err.println("Failed to convert WebP image: " + file.getAbsolutePath());
                    e.printStackTrace();
                }
            }
            String extension = getNormalizedExtension(file.getName());
            if (imageMap.containsKey(extension)) {
                resultFiles.add(file);
            }
        }
        return resultFiles;
    }

    private static String getNormalizedExtension(String fileName) {
        // NFKC folds full-width letters to ASCII, so "photo.ＰＮＧ" gives "png". A name with no dot,
        // or ending in a dot, gives "".
        String normalizedName = Normalizer.normalize(fileName, Normalizer.Form.NFKC);
        int lastDotIndex = normalizedName.lastIndexOf('.');
        if (lastDotIndex < 0 || lastDotIndex == normalizedName.length() - 1) {
            return "";
        }
        return normalizedName.substring(lastDotIndex + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Tests only for null and empty; spaces count as content, so callers trim first where that
     * matters.
     */
    private static boolean isNotBlank(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Counts encoded bytes: ASCII and half-width katakana take 1 byte and most full-width
     * characters take 2, which is how the limits allow half as many full-width characters.
     */
    public static int getShiftJsLength(String s) {
        try {
            return s.getBytes("Shift-JIS").length;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getItemCount(String target, String item) {
        int index = 0, cnt = 0;
        // The search starts at index 1, so an occurrence at index 0 is never counted. "a:b:c:d"
        // gives 3, while ":b:c" gives 1.
        while ((index = target.indexOf(item, index + 1)) != -1) {
            cnt++;
        }
        return cnt;
    }

}
