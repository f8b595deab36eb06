"""Stand-in for www.almevan.com, the marketplace that the tool drives in Chrome (Almevan, SalePage,
SalePage2018, SizeColor, DeadlineHandler, ItemPage, team.asos).

Plain HTML and a little JavaScript, written from the XPaths of those classes:
- /, /login/ (with the pop-up that Almevan.closePopup closes), /my/ (session cookie
  _GEWZxdbe2H2bte4N = an access code of accounts.json, else a redirect to /login/), /my/buyersales/;
- /my/sell/new/: the new-listing form. Images go up one by one (POST /my/sell/image/), the form
  posts its state as JSON: 入力内容を確認する (validate) -> 公開する (publish), or 下書き保存する (draft);
  the listing is stored with a new item id;
- /my/sell/: the account's listings, newest first; /item/<id>/: a published listing;
  /r/-B<member id>/: the seller's shop page; /r/-C<category id>/; /buyer/<member id>.html;
- JSON_VIEW: the stored listings as JSON, for checks (also on 127.0.0.1).
Listings live in memory. The catalogue below is small; its category ids are those of
src/main/resources/categories.yaml, its areas those of CountryNames and ImportCountry.
"""
import hashlib
import html
import itertools
import json
import os
import re
import threading
import time
from datetime import date, datetime, timedelta
from urllib.parse import unquote

HOST = "www.almevan.com"
COOKIE = "_GEWZxdbe2H2bte4N"
JSON_VIEW = "/stub/almevan/listings.json"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json"), encoding="utf-8") as f:
    ACCOUNTS = json.load(f)["accounts"]

# ---- catalogue ----
APPAREL = ["XS以下", "S", "M", "L", "XL以上", "指定なし"]
SHOES = ["22cm", "22.5cm", "23cm", "23.5cm", "24cm", "24.5cm", "25cm", "25.5cm", "26cm", "27cm", "28cm", "指定なし"]
NO_SIZE = ["指定なし"]
TOPS = ["着丈", "身幅", "肩幅", "袖丈"]
BAGS = ["高さ", "幅", "マチ"]
# big (code, name) -> middle (code, name, measurements, reference sizes) -> small (code, name, slug)
CATEGORIES = [
    ("001", "レディースファッション", [
        ("001", "トップス", TOPS, APPAREL, [("001", "Tシャツ・カットソー", "t-shirts"),
                                        ("002", "ブラウス・シャツ", "blouses-shirts"), ("003", "ニット・セーター", "knits")]),
        ("003", "ワンピース・オールインワン", ["着丈", "バスト", "ウエスト"], APPAREL,
         [("001", "ワンピース", "dresses"), ("002", "オールインワン・サロペット", "all-in-ones")]),
        ("005", "靴・シューズ", ["ソール長", "ヒール高"], SHOES, [("001", "パンプス", "pumps"), ("002", "スニーカー", "sneakers")]),
        ("006", "バッグ・カバン", BAGS, NO_SIZE, [("001", "ハンドバッグ", "handbags"),
                                          ("002", "ショルダーバッグ・ポシェット", "shoulder-bags"), ("003", "トートバッグ", "tote-bags")]),
    ]),
    ("002", "メンズファッション", [
        ("001", "トップス", TOPS, APPAREL, [("001", "Tシャツ・カットソー", "t-shirts"), ("002", "シャツ", "shirts")]),
        ("003", "アウター・ジャケット", TOPS, APPAREL, [("001", "ダウンジャケット", "down-jackets"),
                                                  ("002", "テーラードジャケット", "tailored-jackets")]),
        ("004", "靴・ブーツ・サンダル", ["ソール長", "ヒール高"], SHOES, [("001", "スニーカー", "sneakers")]),
        ("005", "バッグ・カバン", BAGS, NO_SIZE, [("001", "バックパック・リュック", "backpacks"),
                                          ("002", "ショルダーバッグ", "shoulder-bags")]),
    ]),
]
BRANDS = {
    "ASOS(エイソス)": [],
    "BOTTEGA VENETA(ボッテガヴェネタ)": ["Jodie", "Cassette"],
    "Borsalino(ボルサリーノ)": [],
    "GUCCI(グッチ)": ["GG Marmont", "Jackie 1961", "Horsebit 1955"],
    "LOUIS VUITTON(ルイヴィトン)": ["Speedy", "Neverfull", "Alma"],
    "Maison Margiela(メゾン マルジェラ)": ["5AC", "Tabi"],
    "MONCLER(モンクレール)": ["Maya", "Montclar"],
    "PRADA(プラダ)": ["Galleria", "Re-Edition 2005", "Cleo"],
}
SEASONS = ["2025春夏", "2025-26秋冬", "2026春夏", "2026-27秋冬"]
THEMES = {"ユニセックスアイテム特集！": "6", "セレブ・ファッションブロガー愛用アイテム": "9", "先取り！日本未入荷": "12",
          "注目のコラボアイテム！": "21", "BIG or SMALL?日本で見つからないサイズ": "22", "北欧雑貨特集": "23"}
TAG_GROUPS = [("シーン", ["オフィス", "カジュアル", "パーティー", "旅行"]),
              ("スタイル", ["エレガント", "ストリート", "ナチュラル", "モード"]),
              ("特徴", ["ロゴ", "無地", "セットアップ", "ユニセックス"])]
# colour families and the class names that the item page gives them
COLORS = [("ホワイト（白）系", "white"), ("ブラック（黒）系", "black"), ("グレー（灰色）系", "gray"), ("ブラウン（茶色）系", "brown"),
          ("ベージュ系", "beige"), ("グリーン（緑）系", "green"), ("ブルー（青）系", "blue"), ("ネイビー（紺）系", "navy"),
          ("パープル（紫）系", "purple"), ("イエロー（黄色）系", "yellow"), ("ピンク系", "pink"), ("レッド（赤）系", "red"),
          ("オレンジ系", "orange"), ("シルバー（銀色）系", "silver"), ("ゴールド（金色）系", "gold"), ("クリア（透明）系", "clear"),
          ("マルチカラー", "multi")]
SIZE_UNITS = ["指定なし", "cm", "inch", "号"]
SIZE_TYPES = ["ONE SIZE", "FREE SIZE"]
SIZE_GUIDES = {
    "日本": [("S", "S"), ("M", "M"), ("L", "L")],
    "アメリカ": [("XS", "XS以下"), ("S", "S"), ("M", "M"), ("L", "L")],
    "イタリア": [("38", "XS以下"), ("40", "S"), ("42", "M"), ("44", "L")],
    "フランス": [("34", "XS以下"), ("36", "S"), ("38", "M"), ("40", "L")],
    "イギリス": [("UK6", "XS以下"), ("UK8", "S"), ("UK10", "M"), ("UK12", "L")],
    "その他ヨーロッパ": [("XS", "XS以下"), ("S", "S"), ("M", "M"), ("L", "L")],
}
STOCK = ["買付可", "手元に在庫あり", "在庫なし"]
TARIFFS = ["お客様負担", "関税込み (購入者の関税負担なし)"]
TARIFF_OPTIONS = ["関税元払い", "購入者申請時、全額負担"]
# area -> country -> cities (ImportCountry)
OVERSEAS = [
    ("北米", [("アメリカ合衆国", ["ニューヨーク", "ロサンゼルス", "ボストン", "シカゴ", "シアトル", "ワシントンD.C.", "サンフランシスコ",
                          "マイアミ", "ラスベガス", "デトロイト", "グアム", "ハワイ", "サイパン"]), ("カナダ", ["バンクーバー"])]),
    ("アジア", [("インド", []), ("インドネシア", ["バリ"]), ("韓国", ["ソウル"]), ("シンガポール", []), ("タイ", ["バンコク", "プーケット"]),
             ("台湾", []), ("中国", ["上海", "北京"]), ("香港", []), ("マカオ", []), ("マレーシア", [])]),
    ("ヨーロッパ", [("アイスランド", []), ("アイルランド", []), ("イギリス", ["ロンドン"]),
               ("イタリア", ["ローマ", "ミラノ", "フィレンツェ", "ヴェネチア"]), ("オーストリア", []), ("オランダ", []), ("ギリシア", []),
               ("スイス", []), ("スウェーデン", []), ("スペイン", ["マドリード", "バルセロナ"]), ("チェコ", []), ("デンマーク", []),
               ("ドイツ", []), ("ノルウェー", []), ("ハンガリー", [])]),
    ("オセアニア", [("オーストラリア", ["シドニー", "ケアンズ", "ゴールドコースト"]), ("ニュージーランド", [])]),
    ("中南米", [("ブラジル", []), ("メキシコ", [])]),
    ("中近東", [("トルコ", []), ("モロッコ", [])]),
]
DOMESTIC = ["北海道", "東京都", "神奈川県", "京都府", "大阪府", "福岡県", "沖縄県"]


def category_tree():
    return [{"id": "C" + b, "name": bn, "children": [
        {"id": "C" + b + m, "name": mn, "measurements": meas, "ref_sizes": refs,
         "children": [{"id": "C" + b + m + s, "name": sn} for s, sn, _ in smalls]}
        for m, mn, meas, refs, smalls in middles]} for b, bn, middles in CATEGORIES]


def leaf_category(cid):
    """(big, middle, small, middle entry) of a small category id, or None."""
    for b, bn, middles in CATEGORIES:
        for m, mn, meas, refs, smalls in middles:
            for s, sn, _ in smalls:
                if cid == "C" + b + m + s:
                    return bn, mn, sn, (meas, refs)
    return None


# ---- store (memory) ----
LOCK = threading.Lock()
LISTINGS = []  # oldest first
IMAGES = {}  # image id -> {id, name, size, sha256, type, data}
ITEM_IDS = itertools.count(int(time.time()))  # rising across restarts, as the database keeps them
IMAGE_IDS = itertools.count(1)


def account_of(req):
    return ACCOUNTS.get(req.cookies.get(COOKIE, "").strip())


def listings_of(member_id, status=None):
    return [x for x in LISTINGS if x["member_id"] == member_id and (status is None or x["status"] == status)]


# ---- pages ----
CSS = """body{font-family:sans-serif;margin:0}header{background:#222;color:#fff;padding:8px 16px}main{padding:16px;max-width:960px}
.bmm-c-panel{border:1px solid #ccc;margin:12px 0;padding:8px 12px}.bmm-c-field{margin:10px 0}.bmm-c-summary__ttl{font-weight:bold;margin:4px 0}
.Select{position:relative;display:inline-block;min-width:260px;margin:2px 0}.Select-control{border:1px solid #999;padding:4px 24px 4px 6px;cursor:pointer;background:#fff;min-height:20px}
.Select-arrow-zone{position:absolute;right:6px;top:6px}.Select-menu-outer{position:absolute;z-index:10;background:#fff;border:1px solid #999;left:0;right:0}
.Select-option{padding:4px 6px;cursor:pointer}.Select-option:hover{background:#def}.bmm-c-box--alert{border:1px solid #c00;color:#c00;padding:6px;margin:4px 0}
.bmm-c-modal{position:fixed;z-index:20;left:0;top:0;right:0;bottom:0;background:rgba(0,0,0,.4)}.bmm-c-modal__body{background:#fff;margin:40px auto;padding:16px;width:600px}
.bmm-c-img-upload__item,.bmm-c-img-upload__loader{display:inline-block;width:90px;height:90px;margin:4px;border:1px solid #ccc;vertical-align:top}
.bmm-c-img-upload__item img{max-width:88px;max-height:70px}.react-datepicker{border:1px solid #999;display:inline-block;padding:6px;background:#fff}
.react-datepicker__week{display:flex}.react-datepicker__day{width:28px;text-align:center;cursor:pointer}.react-datepicker__day--disabled{color:#bbb}
.react-datepicker__day--outside-month{color:#889}td,th{border:1px solid #ddd;padding:2px 6px}td.sell-stock-status{padding:0}
.free_txt{white-space:pre-wrap}.popup{border:2px solid #333;padding:12px;margin:12px}a{color:#06c;cursor:pointer}"""


def esc(value):
    return html.escape(str(value if value is not None else ""))


def page(title, body, scripts=()):
    tags = "".join(f'<script src="{s}"></script>' for s in scripts)
    return (f'<!DOCTYPE html><html lang="ja"><head><meta charset="utf-8"><title>{esc(title)} | ALMEVAN</title>'
            f'<style>{CSS}</style></head><body><header><a href="/" style="color:#fff">ALMEVAN</a></header>'
            f'<main>{body}</main>{tags}</body></html>')


def field(title, body, fid=None):
    """A form row: p/../../.. is the bmm-c-field, p/../../../.. the row's own wrapper."""
    inner = f'<div class="bmm-c-field__body"{f" id={fid!r}" if fid else ""}>{body}</div>'
    return (f'<div class="sell-form-row"><div class="bmm-c-field"><div class="bmm-c-field__head"><div class="bmm-c-summary">'
            f'<p class="bmm-c-summary__ttl">{title}</p></div></div>{inner}</div></div>')


def panel(*fields):
    return '<div class="bmm-c-panel">' + "".join(fields) + "</div>"


def top_page():
    return page("トップ", '<h1>ALMEVAN</h1><p>世界中のファッションアイテムが買えるマーケット</p><p><a href="/login/">ログイン</a></p>')


def login_page(req):
    popup = ""
    if req.cookies.get("announceGlobal") != "1":
        popup = ('<div class="popup" id="announce"><p>お知らせ：年末年始の発送について</p>'
                 '<button type="button" onclick="document.cookie=\'announceGlobal=1; path=/\';'
                 'this.parentNode.remove()">CLOSE</button></div>')
    return page("ログイン", popup + '<h1>ログイン</h1><form method="post" action="/login/">'
                '<p>メールアドレス <input type="text" name="mail"></p><p>パスワード <input type="password" name="password"></p>'
                '<p><button type="submit">ログインする</button></p></form>')


def my_page(account):
    mid = account["member_id"]
    counts = (f'<li>出品中：{len(listings_of(mid, "published")):,}件</li>'
              f'<li>下書き：{len(listings_of(mid, "draft")):,}件</li><li>取引中：0件</li>')
    return page("マイページ", f'<div id="MyCont_Head"><p class="my-member-id">会員ID：<span>{esc(mid)}</span></p>'
                f'<p>ニックネーム：{esc(account["nickname"])}</p><ul>{counts}</ul></div>'
                '<p><a href="/my/sell/new/">新規出品</a> <a href="/my/sell/">出品リスト</a> <a href="/my/buyersales/">受注管理</a></p>')


def sell_list_page(account):
    rows = []
    for x in reversed(listings_of(account["member_id"])):
        state = "公開中" if x["status"] == "published" else "下書き"
        rows.append(f'<li class="sell-list-item"><div class="item_name"><p><a href="/item/{x["id"]}/">{esc(x["title"])}</a></p>'
                    f'<p><a href="/item/{x["id"]}/">{x["id"]}</a> <span>{state}</span> <span>{x["created"]}</span></p></div></li>')
    return page("出品リスト", '<h1>出品リスト</h1><ul class="sell-list">' + "".join(rows) + "</ul>"
                + ("" if rows else "<p>出品中の商品はありません。</p>"))


def buyersales_page():
    return page("受注管理", '<h1>受注管理</h1><p>現在、取引中の注文はありません。</p>')


def limit_page():
    return page("新規出品", '<h1>商品登録・編集エラー</h1><div class="bmm-c-box--alert">出品できる商品数の上限に達しています。</div>')


def sell_form_page():
    money = 'class="bmm-c-text-field bmm-c-text-field--half-size-char"'
    body = ('<h1>新規出品</h1><div id="sell-root"><div id="sell-form"><div id="sell-alerts"></div>'
            '<div class="sell-guide" id="sell-guide"><p>はじめての出品ガイド</p><button type="button" id="guide-skip">スキップ</button></div>'
            + panel(field("商品画像", '<div class="bmm-c-img-upload"><div id="img-list"></div>'
                          '<div class="fab-design-mg--b15 fab-typo-bold" id="img-rest">残り20枚 ※最高20枚までの登録が可能です</div>'
                          '<label class="bmm-c-img-upload__btn">画像を選択<input type="file" id="img-input" '
                          'accept="image/jpeg,image/gif,image/png" style="display:none"></label></div>'))
            + panel(field("商品名", '<input type="text" class="bmm-c-text-field" id="title">'),
                    field("商品コメント", '<textarea id="comment" rows="6" cols="80"></textarea>'))
            + panel(field("カテゴリ", "", "f-category"),
                    field("ブランド", '<input type="text" class="bmm-c-text-field" id="brand-input" autocomplete="off" '
                          'placeholder="ブランド名を入力すると候補が表示されます"><div id="brand-suggest"></div>'
                          '<label class="bmm-c-checkbox"><input type="checkbox" class="bmm-c-checkbox__input" id="no-brand">'
                          '<span class="bmm-c-checkbox__body">ブランド指定なし</span></label>'),
                    field("モデル", "", "f-model"), field("シーズン", "", "f-season"), field("テーマ", "", "f-theme"),
                    field("タグ", "", "f-tag"))
            + panel(field("色・サイズ", "", "f-colorsize"),
                    field("色・サイズ補足情報", '<textarea id="color-note" rows="5" cols="80"></textarea>'),
                    field("販売可否/在庫", "", "f-stock"),
                    field("数量", '<div class="sell-amount-input"><input type="text" class="bmm-c-text-field" id="amount"></div>'))
            + panel(field("配送方法", "", "f-shipping"), field("購入期限", "", "f-deadline"), field("買付地", "", "f-buy"),
                    field("買付先ショップ名", '<input type="text" class="bmm-c-text-field" id="shop-name">'),
                    field("発送地", "", "f-ship"))
            + panel(field("商品価格", f'<input type="text" {money} id="price"> 円'),
                    field("参考価格/通常出品価格", "", "f-reference"), field("関税", "", "f-tariff"))
            + panel(field("品番/識別メモ", "", "f-style"), field("出品メモ", '<textarea id="memo" rows="3" cols="80"></textarea>'),
                    field("買付先メモ", "", "f-buying-memo"),
                    field("連絡事項", '<label class="bmm-c-checkbox"><input type="checkbox" class="bmm-c-checkbox__input" id="contact">'
                          '<span class="bmm-c-checkbox__body">購入前に色・サイズの問い合わせを必須にする</span></label>'))
            + '<p class="sell-buttons"><button type="button" id="to-confirm">入力内容を確認する</button> '
              '<button type="button" id="to-draft">下書き保存する</button></p></div></div>')
    return page("新規出品", body, ["/my/sell/new/data.js", "/my/sell/new/sell.js"])


def sell_data(account):
    return {
        "categories": category_tree(), "brands": [{"name": n, "models": m} for n, m in BRANDS.items()],
        "seasons": SEASONS, "themes": list(THEMES), "tag_groups": [{"name": g, "tags": t} for g, t in TAG_GROUPS],
        "colors": [c for c, _ in COLORS], "size_units": SIZE_UNITS, "size_types": SIZE_TYPES,
        "size_guides": [{"country": c, "sizes": s} for c, s in SIZE_GUIDES.items()], "stock": STOCK,
        "tariffs": TARIFFS, "tariff_options": TARIFF_OPTIONS, "domestic": DOMESTIC,
        "overseas": [{"name": a, "countries": [{"name": c, "locals": l} for c, l in cs]} for a, cs in OVERSEAS],
        "shipping": account["shipping_methods"], "today": date.today().isoformat(),
    }


# ---- listing: checks and storage ----
def area_errors(label, area):
    if not area or area.get("type") not in ("overseas", "domestic") or not area.get("area"):
        return [f"{label}を選択してください。"]
    if area["type"] == "overseas":
        countries = dict(OVERSEAS).get(area["area"])
        if countries is None or area.get("country") not in dict(countries):
            return [f"{label}の国を選択してください。"]
        if area.get("local") and area["local"] not in dict(countries)[area["country"]]:
            return [f"{label}の都市が正しくありません。"]
    elif area["area"] not in DOMESTIC:
        return [f"{label}の都道府県が正しくありません。"]
    return []


def int_or_none(text):
    text = str(text or "").replace(",", "").strip()
    return int(text) if re.fullmatch(r"\d{1,9}", text) else None


def check(payload, account, publish):
    """The site's own checks: a draft needs a title, a listing all that a buyer sees."""
    errors = []
    title = (payload.get("title") or "").strip()
    if not title:
        errors.append("商品名を入力してください。")
    elif len(title.encode("shift_jis", "replace")) > 60:
        errors.append("商品名は全角30文字以内で入力してください。")
    if not publish:
        return errors
    if not payload.get("images"):
        errors.append("商品画像を1枚以上登録してください。")
    if not (payload.get("comment") or "").strip():
        errors.append("商品コメントを入力してください。")
    if leaf_category((payload.get("category") or [None])[-1]) is None:
        errors.append("カテゴリを選択してください。")
    if not payload.get("colors"):
        errors.append("色を選択してください。")
    methods = {m["id"] for m in account["shipping_methods"]}
    if not payload.get("shipping") or not set(payload["shipping"]) <= methods:
        errors.append("配送方法を選択してください。")
    deadline = payload.get("deadline") or ""
    try:
        day = datetime.strptime(deadline, "%Y/%m/%d").date()
        if not date.today() < day <= date.today() + timedelta(days=89):
            errors.append("購入期限は明日から89日以内で設定してください。")
    except ValueError:
        errors.append("購入期限を選択してください。")
    errors += area_errors("買付地", payload.get("buying_area"))
    errors += area_errors("発送地", payload.get("shipping_area"))
    price = int_or_none(payload.get("price"))
    if price is None or price < 100:
        errors.append("商品価格は100円以上の半角数字で入力してください。")
    reference = payload.get("reference") or {}
    if reference.get("type") in ("参考価格", "通常出品価格") and int_or_none(reference.get("price")) is None:
        errors.append("参考価格/通常出品価格を半角数字で入力してください。")
    if payload.get("brand") and payload.get("model") and payload["model"] not in BRANDS.get(payload["brand"], []):
        errors.append("モデルの選択に誤りがあります。")
    return errors


def store(payload, account, status):
    leaf = leaf_category((payload.get("category") or [None])[-1])
    methods = {m["id"]: m for m in account["shipping_methods"]}
    reference = payload.get("reference") or {}
    tariff = payload.get("tariff") or {}
    with LOCK:
        images = [IMAGES[i] for i in payload.get("images") or [] if i in IMAGES]
        listing = {
            "id": str(next(ITEM_IDS)), "member_id": account["member_id"], "status": status,
            "created": datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
            "title": (payload.get("title") or "").strip(), "comment": payload.get("comment") or "",
            "category": {"id": payload["category"][-1], "big": leaf[0], "middle": leaf[1], "small": leaf[2]} if leaf else None,
            "brand": payload.get("brand"), "brand_text": payload.get("brand_text") or "", "no_brand": bool(payload.get("no_brand")),
            "model": payload.get("model"), "season": payload.get("season"), "theme": payload.get("theme"),
            "tags": payload.get("tags") or [], "style_numbers": payload.get("style_numbers") or [],
            "colors": payload.get("colors") or [], "size_mode": payload.get("size_mode"),
            "size_unit": payload.get("size_unit"), "size_type": payload.get("size_type"),
            "sizes": payload.get("sizes") or [], "color_size_note": payload.get("color_size_note") or "",
            "stock": payload.get("stock") or [], "amount": int_or_none(payload.get("amount")),
            "shipping_methods": [methods[i]["name"] for i in payload.get("shipping") or [] if i in methods],
            "deadline": payload.get("deadline"), "buying_area": payload.get("buying_area"),
            "shop_name": payload.get("shop_name") or "", "shipping_area": payload.get("shipping_area"),
            "price": int_or_none(payload.get("price")),
            "reference_price": {"type": reference.get("type") or "なし", "price": int_or_none(reference.get("price"))},
            "tariff": {"type": tariff.get("type") or TARIFFS[0], "option": tariff.get("option")},
            "memo": payload.get("memo") or "", "buying_memos": payload.get("buying_memos") or [],
            "contact": bool(payload.get("contact")),
            "images": [{"id": i["id"], "name": i["name"], "size": i["size"], "sha256": i["sha256"]} for i in images],
        }
        LISTINGS.append(listing)
    return listing


def upload(req):
    data = req.body()
    ctype = (req.headers.get("Content-Type") or "").split(";")[0]
    if ctype not in ("image/jpeg", "image/gif", "image/png") or not data:
        return req.reply_json({"error": "JPEG、GIF、PNG形式の画像を選択してください。"})
    image = {"id": f"img{next(IMAGE_IDS)}", "name": unquote(req.headers.get("X-File-Name") or "image"), "size": len(data),
             "sha256": hashlib.sha256(data).hexdigest(), "type": ctype, "data": data}
    with LOCK:
        IMAGES[image["id"]] = image
    req.reply_json({k: image[k] for k in ("id", "name", "size", "sha256")})


def sell_post(req, account, action):
    payload = json.loads(req.body() or b"{}")
    if action == "validate":
        return req.reply_json({"errors": check(payload, account, True)})
    publish = action == "publish"
    errors = check(payload, account, publish)
    if not errors and publish and "limit" in account and len(listings_of(account["member_id"], "published")) >= account["limit"]:
        errors = ["出品できる商品数の上限に達しています。"]
    if errors:
        return req.reply_json({"errors": errors})
    listing = store(payload, account, "published" if publish else "draft")
    req.reply_json({"id": listing["id"]})


# ---- public pages ----
def yen(value):
    return f"¥{value:,}"


def area_text(area):
    if not area:
        return ""
    if area.get("type") == "overseas":
        return " ".join(x for x in (area.get("country"), area.get("local")) if x)
    return area.get("area") or ""


def item_page(x):
    account = next(a for a in ACCOUNTS.values() if a["member_id"] == x["member_id"])
    color_keys = dict(COLORS)
    if x["colors"]:
        colors = "".join(f'<tr><th class="cse-set__color"><a><span class="icon {color_keys.get(c.get("family"), "multi")}"></span>'
                         f'<span>{esc(c.get("name") or c.get("family"))}</span></a></th></tr>' for c in x["colors"])
    else:
        colors = '<tr><th class="cse-set__color">色指定なし</th></tr>'
    if x["size_mode"] == "バリエーションあり":
        sizes = [s["name"] if s.get("ref") in (None, "", "指定なし") else f'{s["name"]} ({s["ref"]})' for s in x["sizes"] if s.get("name")]
    elif x["size_mode"] == "バリエーションなし":
        sizes = ["FREE" if x["size_type"] == "FREE SIZE" else "ONE SIZE"]
    else:
        sizes = []
    size_rows = "".join(f"<tr><td>{esc(n)}</td></tr>" for n in sizes)
    cat = x["category"] or {}
    cid = cat.get("id") or ""
    crumbs = "".join(f'<li><a href="/r/-{cid[:i]}{"0" * (10 - i)}/">{esc(cat.get(k))}</a></li>' for i, k in ((4, "big"), (7, "middle")))
    crumbs += f'<li><a href="/r/-{cid}/">{esc(cat.get("small"))}</a></li>'
    methods = {m["name"]: m for m in account["shipping_methods"]}
    shipping = "".join(f'<tr><td>{esc(n)}</td><td>{yen(methods[n]["fee"]) if n in methods else ""}</td>'
                       f'<td>{esc(methods.get(n, {}).get("days"))}</td></tr>' for n in x["shipping_methods"])
    ref = x["reference_price"]
    brand = (f'<dl id="s_brand"><dt>ブランド</dt><dd><div><a href="/brand/">{esc(x["brand"])}</a></div></dd></dl>'
             if x["brand"] else "")
    model = f'<dl id="s_model"><dt>モデル</dt><dd><span itemprop="model">{esc(x["model"])}</span></dd></dl>' if x["model"] else ""
    season = f'<dl><dt>シーズン</dt><dd>{esc(x["season"])}</dd></dl>' if x["season"] else ""
    theme = (f'<p>テーマ：<a class="ulinelink" data-vt="/theme/{THEMES.get(x["theme"], "")}/" href="/theme/">{esc(x["theme"])}</a></p>'
             if x["theme"] else "")
    styles = ('<dl><dt>ブランド型番</dt><dd>' + "".join(f"<span>{esc(s[0])}</span> " for s in x["style_numbers"]) + "</dd></dl>"
              if x["style_numbers"] else "")
    tariff = "関税込み" if x["tariff"]["type"] != TARIFFS[0] else "関税はお客様負担"
    body = (f'<div class="item_detail"><h1 class="item_ttl"><span>{esc(x["title"])}</span></h1>'
            + "".join(f'<img src="/img/{i["id"]}" alt="" width="120">' for i in x["images"])
            + f'<p class="price"><span class="price_txt">{yen(x["price"] or 0)}</span>'
            + (f' 参考価格 <span class="percent_refer">{yen(ref["price"])}</span>' if ref.get("price") and ref["type"] != "なし" else "")
            + f'</p><div class="info_box_wrap">送料込み・{tariff}</div>{brand}{model}{season}'
            f'<dl id="s_cate"><dt>カテゴリ</dt><dd><ul class="detail_txt_list">{crumbs}</ul></dd></dl>'
            f'<dl id="s_buying_area"><dt>買付地</dt><dd><a href="/r/">{esc(area_text(x["buying_area"]))}</a></dd></dl>'
            f'<dl id="s_shipping_area"><dt>発送地</dt><dd>{esc(area_text(x["shipping_area"]))}</dd></dl>'
            f'<ul class="item_tags">' + "".join(f'<li class="n_common_TagStyle"><a href="/tag/">{esc(t)}</a></li>' for t in x["tags"])
            + f'</ul>{theme}{styles}<p id="buyer_name"><a href="http://{HOST}/buyer/{x["member_id"]}.html">{esc(account["nickname"])}</a></p>'
            f'<h2>色・サイズ</h2><table class="cse-set">{colors}</table><div class="cse-set__table-wrap"><table class="cse-set__table">'
            f'<thead><tr><th>サイズの名称 (参考日本サイズ)</th></tr></thead><tbody>{size_rows}</tbody></table></div>'
            f'<p class="free_txt">{esc(x["color_size_note"])}</p><h2>アイテム説明</h2><p class="free_txt">{esc(x["comment"])}</p>'
            f'<h2>配送方法</h2><table class="fab-table fab-table-bordered"><thead><tr><th>配送方法</th><th>送料</th><th>お届け目安</th></tr>'
            f'</thead><tbody>{shipping}</tbody></table><p>購入期限：{esc(x["deadline"])}</p><p>商品ID：{x["id"]}</p></div>')
    return page(x["title"], body)


def shop_page(member_id):
    items = listings_of(member_id, "published")
    rows = "".join(f'<li><a href="/item/{x["id"]}/">{esc(x["title"])}</a> {yen(x["price"] or 0)}</li>' for x in reversed(items))
    return page("ショップ", f'<h1>ショップ</h1><p>出品数 <span id="totalitem_num">{len(items):,}</span>件</p><ul>{rows}</ul>')


def category_page(cid):
    prefix = re.sub(r"(000)+$", "", cid)  # a big or middle category holds the ones below it
    items = [x for x in LISTINGS if x["status"] == "published" and x["category"] and x["category"]["id"].startswith(prefix)]
    rows = "".join(f'<li><a href="/item/{x["id"]}/">{esc(x["title"])}</a></li>' for x in reversed(items))
    return page("カテゴリ", f'<h1>カテゴリ {esc(cid)}</h1><ul>{rows}</ul>')


def buyer_page(member_id):
    account = next((a for a in ACCOUNTS.values() if a["member_id"] == member_id), None)
    if account is None:
        return None
    return page("パーソナルショッパー", f'<h1>{esc(account["nickname"])}</h1><p><a href="/r/-B{member_id}/">出品商品を見る</a></p>')


def listings_json(req):
    member = req.query.get("member")
    with LOCK:
        items = [x for x in LISTINGS if member is None or x["member_id"] == member]
    req.reply_json({"listings": items})


def handle(req):
    path = req.path_only
    if path == JSON_VIEW:
        listings_json(req)
        return True
    if req.host != HOST:
        return False
    account = account_of(req)
    if path == "/":
        req.reply(top_page())
    elif path == "/login/":
        req.reply(login_page(req))
    elif path.startswith("/my/"):
        if account is None:
            req.redirect("/login/")
        elif path == "/my/":
            req.reply(my_page(account))
        elif path == "/my/sell/":
            req.reply(sell_list_page(account))
        elif path == "/my/buyersales/":
            req.reply(buyersales_page())
        elif path == "/my/sell/new/":
            limited = "limit" in account and len(listings_of(account["member_id"], "published")) >= account["limit"]
            req.reply(limit_page() if limited else sell_form_page())
        elif path == "/my/sell/new/sell.js":
            req.reply(SELL_JS, ctype="application/javascript; charset=utf-8")
        elif path == "/my/sell/new/data.js":
            req.reply("window.SELL_DATA = " + json.dumps(sell_data(account), ensure_ascii=False) + ";",
                      ctype="application/javascript; charset=utf-8")
        elif path == "/my/sell/image/" and req.command == "POST":
            upload(req)
        elif path in ("/my/sell/validate/", "/my/sell/publish/", "/my/sell/draft/") and req.command == "POST":
            sell_post(req, account, path.split("/")[3])
        else:
            return False
    elif path.startswith("/img/") and path[5:] in IMAGES:
        req.reply(IMAGES[path[5:]]["data"], ctype=IMAGES[path[5:]]["type"])
    elif re.fullmatch(r"/item/\d+", path):
        req.redirect(path + "/")
    elif re.fullmatch(r"/item/\d+/", path):
        x = next((x for x in LISTINGS if x["id"] == path.split("/")[2] and x["status"] == "published"), None)
        if x is None:
            return False
        req.reply(item_page(x))
    elif re.fullmatch(r"/r/-B\d+/", path):
        req.reply(shop_page(path[5:-1]))
    elif re.fullmatch(r"/r/-C\d{9}/", path):
        req.reply(category_page(path[4:-1]))
    elif re.fullmatch(r"/buyer/\d+\.html", path) and buyer_page(path[7:-5]):
        req.reply(buyer_page(path[7:-5]))
    else:
        return False
    return True


# The form's script. It keeps the form's state, draws each part from it, and posts it as JSON.
SELL_JS = r"""
(function () {
'use strict';
var D = window.SELL_DATA;
function $(id) { return document.getElementById(id); }
function el(tag, attrs, kids) {
	var e = document.createElement(tag);
	Object.keys(attrs || {}).forEach(function (k) {
		if (k === 'text') e.textContent = attrs[k]; else if (attrs[k] !== null && attrs[k] !== undefined) e.setAttribute(k, attrs[k]);
	});
	(kids || []).forEach(function (c) { if (c) e.appendChild(c); });
	return e;
}
function on(e, type, f) { e.addEventListener(type, f); return e; }
function area() { return {type: null, area: null, country: null, local: null}; }
var S = {
	images: [], uploading: 0, category: [], brand: null, model: null, season: null, theme: null, tags: [],
	styles: [['', '']], tab: '色', colors: [{family: null, name: ''}], sizeMode: null, sizeUnit: null, sizeType: null,
	sizes: [{name: '', ref: null, measurements: {}}], free: {ref: null, measurements: {}}, stock: {}, shipping: [],
	deadline: '', calOpen: false, calView: null, buy: area(), ship: area(), refType: 'なし', tariff: D.tariffs[0],
	tariffOption: D.tariff_options[0], memos: [['', '', '']]
};

// react-select like dropdown: the menu and its options exist only while open
function closeMenus() { document.querySelectorAll('.Select-menu-outer').forEach(function (m) { m.remove(); }); }
document.addEventListener('click', function (e) { if (!e.target.closest('.Select')) closeMenus(); });
document.addEventListener('keydown', function (e) { if (e.key === 'Escape') closeMenus(); });
function select(values, value, onChange, placeholder) {
	var wrap = el('div', {'class': 'Select'});
	var shown = values.indexOf(value) >= 0
		? el('div', {'class': 'Select-value'}, [el('span', {'class': 'Select-value-label', text: value === '' ? '指定なし' : value})])
		: el('div', {'class': 'Select-placeholder', text: placeholder || '選択してください'});
	var control = el('div', {'class': 'Select-control'}, [el('div', {'class': 'Select-multi-value-wrapper'}, [shown]),
		el('span', {'class': 'Select-arrow-zone'}, [el('span', {'class': 'Select-arrow', text: '▼'})])]);
	wrap.appendChild(control);
	on(control, 'click', function () {
		var open = wrap.querySelector('.Select-menu-outer');
		closeMenus();
		if (open) return;
		var menu = el('div', {'class': 'Select-menu', role: 'listbox'});
		values.forEach(function (v) {
			var label = v === '' ? '指定なし' : v;
			menu.appendChild(on(el('div', {'class': 'Select-option', role: 'option', 'aria-label': label, text: label}), 'click', function (e) {
				e.stopPropagation();
				closeMenus();
				onChange(v);
			}));
		});
		wrap.appendChild(el('div', {'class': 'Select-menu-outer'}, [menu]));
	});
	return wrap;
}
function link(text, f) { return on(el('a', {'class': 'bmm-c-text-link', text: text}), 'click', f); }
function input(value, f, cls) {
	var i = el('input', {type: 'text', 'class': cls || 'bmm-c-text-field'});
	i.value = value || '';
	return on(i, 'input', function () { f(i.value); });
}
function radio(name, value, label, checked, f) {
	var r = el('input', {type: 'radio', name: name, value: value});
	r.checked = checked;
	on(r, 'change', f);
	return el('label', {'class': 'bmm-c-radio'}, [r, el('span', {text: label})]);
}
function fill(id, kids) { var b = $(id); b.innerHTML = ''; kids.forEach(function (k) { if (k) b.appendChild(k); }); }

// images: each one goes up on its own, a loader showing meanwhile
function drawImages() {
	var items = S.images.map(function (img, n) {
		return el('div', {'class': 'bmm-c-img-upload__item'}, [el('img', {src: '/img/' + img.id, alt: img.name}),
			link('削除', function () { S.images.splice(n, 1); drawImages(); })]);
	});
	for (var i = 0; i < S.uploading; i++) items.push(el('div', {'class': 'bmm-c-img-upload__loader', text: '...'}));
	fill('img-list', items);
	$('img-rest').textContent = '残り' + (20 - S.images.length) + '枚 ※最高20枚までの登録が可能です';
}
on($('img-input'), 'change', function () {
	var files = Array.prototype.slice.call(this.files);
	this.value = '';
	files.forEach(function (f) {
		if (S.images.length + S.uploading >= 20) return;
		S.uploading++;
		drawImages();
		f.arrayBuffer().then(function (data) {
			return fetch('/my/sell/image/', {method: 'POST', body: data,
				headers: {'Content-Type': f.type || 'application/octet-stream', 'X-File-Name': encodeURIComponent(f.name)}});
		}).then(function (r) { return r.json(); }).then(function (res) {
			S.uploading--;
			if (res.id) S.images.push(res); else alerts([res.error]);
			drawImages();
		}).catch(function () { S.uploading--; drawImages(); alerts(['画像のアップロードに失敗しました。']); });
	});
});
on($('guide-skip'), 'click', function () { $('sell-guide').remove(); });

// category: each level appears once the one above is chosen
function middle() {
	var big = D.categories.filter(function (c) { return c.id === S.category[0]; })[0];
	return big && big.children.filter(function (c) { return c.id === S.category[1]; })[0];
}
function drawCategory() {
	var kids = [], level = D.categories;
	for (var i = 0; level && level.length && i < 3; i++) {
		(function (i, level) {
			var names = level.map(function (c) { return c.name; });
			var chosen = level.filter(function (c) { return c.id === S.category[i]; })[0];
			kids.push(el('div', {'class': 'sell-category-level'}, [select(names, chosen ? chosen.name : null, function (name) {
				S.category = S.category.slice(0, i).concat([level[names.indexOf(name)].id]);
				drawCategory(); drawTags(); drawColorSize();
			}, i ? '選択してください' : 'カテゴリを選択')]));
		})(i, level);
		var next = level.filter(function (c) { return c.id === S.category[i]; })[0];
		level = next && next.children;
	}
	fill('f-category', kids);
}

// brand: suggestions while typing, then the brand's models
function brandKey(s) { return s.toLowerCase().replace(/（/g, '(').replace(/）/g, ')'); }
on($('brand-input'), 'input', function () {
	var typed = brandKey(this.value.trim());
	if (S.brand && this.value !== S.brand) { S.brand = null; S.model = null; drawModel(); drawStyles(); }
	fill('brand-suggest', !typed ? [] : D.brands.filter(function (b) {
		return brandKey(b.name).indexOf(typed) === 0 || brandKey(b.name).indexOf('(' + typed) >= 0;
	}).slice(0, 10).map(function (b) {
		return el('div', {'class': 'bmm-c-suggest__item'}, [on(el('p', {'class': 'bmm-c-suggest__main', text: b.name}), 'click', function () {
			S.brand = b.name; S.model = null;
			$('brand-input').value = b.name;
			$('no-brand').checked = false;
			fill('brand-suggest', []);
			drawModel(); drawStyles();
		})]);
	}));
});
on($('no-brand'), 'change', function () {
	if (this.checked) { S.brand = null; S.model = null; $('brand-input').value = ''; fill('brand-suggest', []); drawModel(); drawStyles(); }
});
function models() {
	var b = D.brands.filter(function (b) { return b.name === S.brand; })[0];
	return b ? b.models : [];
}
function drawModel() {
	fill('f-model', [models().length ? select([''].concat(models()), S.model || '', function (v) { S.model = v || null; drawModel(); })
		: el('p', {text: 'ブランドを選択するとモデルを選べます'})]);
}
function drawSeason() { fill('f-season', [select(D.seasons, S.season, function (v) { S.season = v; drawSeason(); }, 'シーズンを選択')]); }
function drawTheme() { fill('f-theme', [select(D.themes, S.theme, function (v) { S.theme = v; drawTheme(); }, 'テーマを選択')]); }

// tags: a dialog of checkboxes, opened once a category is chosen
function drawTags() {
	fill('f-tag', [el('ul', {'class': 'sell-tag-selected'}, S.tags.map(function (t) { return el('li', {text: t}); })),
		S.category.length > 1 ? el('button', {type: 'button', 'class': 'sell-tag-open', text: '一覧からタグを選択'}) : el('p', {text: 'カテゴリを選択するとタグを選べます'})]);
	var open = document.querySelector('.sell-tag-open');
	if (open) on(open, 'click', tagDialog);
}
function tagDialog() {
	var groups = D.tag_groups.map(function (g) {
		return el('div', {'class': 'sell-tag-group'}, [el('p', {'class': 'sell-tag-group__head', text: g.name}),
			el('div', {'class': 'sell-tag-group__body'}, g.tags.map(function (t) {
				var box = el('input', {type: 'checkbox', 'class': 'bmm-c-checkbox__input', value: t});
				box.checked = S.tags.indexOf(t) >= 0;
				return el('label', {'class': 'bmm-c-checkbox'}, [box, el('span', {'class': 'bmm-c-checkbox__body', text: t})]);
			}))]);
	});
	var dialog = el('div', {'class': 'bmm-c-modal'}, [el('div', {'class': 'bmm-c-modal__body'}, groups.concat([
		el('button', {type: 'button', 'class': 'sell-tag-done', text: '選択したタグを設定'})]))]);
	on(dialog.querySelector('.sell-tag-done'), 'click', function () {
		S.tags = Array.prototype.map.call(dialog.querySelectorAll('input:checked'), function (b) { return b.value; });
		dialog.remove();
		drawTags();
	});
	document.body.appendChild(dialog);
}

// style numbers: a table once a brand is chosen
function drawStyles() {
	if (!S.brand) { fill('f-style', [el('p', {text: 'ブランドを選択すると品番を入力できます'})]); return; }
	var rows = S.styles.map(function (row) {
		return el('tr', {}, [el('td', {}, [input(row[0], function (v) { row[0] = v; })]), el('td', {}, [input(row[1], function (v) { row[1] = v; })])]);
	});
	fill('f-style', [el('div', {'class': 'bmm-c-form-table sell-model-number-table'}, [el('table', {}, [
		el('thead', {}, [el('tr', {}, [el('th', {text: '品番'}), el('th', {text: '識別メモ'})])]), el('tbody', {}, rows)])]),
		S.styles.length < 10 ? link('品番を追加', function () { S.styles.push(['', '']); drawStyles(); }) : null]);
}

// colours and sizes: two tabs, only the open one in the page
function sizeNames() {
	if (S.sizeMode === 'バリエーションあり') {
		var names = S.sizes.filter(function (s) { return s.name; }).map(function (s) { return s.name; });
		return names.length ? names : ['指定なし'];
	}
	return [S.sizeMode === 'バリエーションなし' ? (S.sizeType || 'ONE SIZE') : '指定なし'];
}
function colorNames() {
	return S.colors.filter(function (c) { return c.family; }).map(function (c) { return c.name || c.family; });
}
function drawColorSize() {
	var tabs = el('ul', {'class': 'sell-color-size-tab'}, ['色', 'サイズ'].map(function (t) {
		return on(el('li', {'class': t === S.tab ? 'is-active' : '', text: t}), 'click', function () { S.tab = t; drawColorSize(); });
	}));
	fill('f-colorsize', [tabs].concat(S.tab === '色' ? colorTab() : sizeTab()));
	drawStock();
}
function colorTab() {
	var rows = S.colors.map(function (c, n) {
		return el('tr', {}, [el('td', {}, [select(D.colors, c.family, function (v) { c.family = v; drawColorSize(); }, '色の系統を選択')]),
			el('td', {}, [input(c.name, function (v) { c.name = v; drawStock(); })]),
			el('td', {}, [S.colors.length > 1 ? link('削除', function () { S.colors.splice(n, 1); drawColorSize(); }) : null])]);
	});
	return [el('table', {'class': 'bmm-c-form-table sell-color-table'}, [el('tbody', {}, rows)]),
		S.colors.length < 30 ? link('新しい色を追加', function () { S.colors.push({family: null, name: ''}); drawColorSize(); }) : null];
}
function refSizes() { var m = middle(); return m ? m.ref_sizes : ['指定なし']; }
function sizeTab() {
	if (!colorNames().length) return [el('p', {text: 'サイズを設定するには、先に色を選択してください。'})];
	var kids = [el('div', {'class': 'sell-size-variation'}, [select(['バリエーションあり', 'バリエーションなし'], S.sizeMode, function (v) {
		S.sizeMode = v; drawColorSize(); }, 'サイズの有無を選択')])];
	if (S.sizeMode === 'バリエーションあり') {
		kids.push(el('div', {'class': 'sell-size-unit'}, [select(D.size_units, S.sizeUnit, function (v) { S.sizeUnit = v; drawColorSize(); }, 'サイズ単位を選択')]));
		kids.push(link('サイズガイドからコピー', function () {
			var list = document.querySelector('.sell-size-guide');
			if (list) { list.remove(); return; }
			this.parentNode.insertBefore(el('ul', {'class': 'bmm-c-dropdown sell-size-guide'}, D.size_guides.map(function (g) {
				return on(el('li', {'class': 'bmm-c-dropdown__item', text: g.country}), 'click', function () {
					S.sizes = g.sizes.map(function (s) { return {name: s[0], ref: s[1], measurements: {}}; });
					drawColorSize();
				});
			})), this.nextSibling);
		}));
		var rows = S.sizes.map(function (s, n) {
			return el('tr', {}, [el('td', {}, [input(s.name, function (v) { s.name = v; drawStock(); })]),
				el('td', {}, [select(refSizes(), s.ref, function (v) { s.ref = v; drawColorSize(); }, '参考日本サイズ')]),
				el('td', {}, [link('編集', function () { measureDialog(s); })]),
				el('td', {}, [S.sizes.length > 1 ? link('削除', function () { S.sizes.splice(n, 1); drawColorSize(); }) : null])]);
		});
		kids.push(el('div', {'class': 'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table'}, [el('table', {}, [
			el('thead', {}, [el('tr', {}, [el('th', {text: 'サイズ名'}), el('th', {text: '参考日本サイズ'}), el('th', {text: '実寸'}), el('th', {})])]),
			el('tbody', {}, rows)])]));
		kids.push(link('新しいサイズを追加', function () { S.sizes.push({name: '', ref: null, measurements: {}}); drawColorSize(); }));
	} else if (S.sizeMode === 'バリエーションなし') {
		kids.push(el('div', {'class': 'sell-size-type'}, [select(D.size_types, S.sizeType, function (v) { S.sizeType = v; drawColorSize(); }, 'サイズ表記を選択')]));
		kids.push(el('div', {'class': 'sell-size-free'}, [select(refSizes(), S.free.ref, function (v) { S.free.ref = v; drawColorSize(); }, '参考日本サイズ'),
			link('編集', function () { measureDialog(S.free); })]));
	}
	return kids;
}
function measureDialog(size) {
	var m = middle(), names = m ? m.measurements : [];
	var inputs = names.map(function (n) { var i = el('input', {type: 'text', name: n}); i.value = size.measurements[n] || ''; return i; });
	var dialog = el('div', {'class': 'bmm-c-modal'}, [el('div', {'class': 'bmm-c-modal__body'}, [
		el('div', {'class': 'sell-size-detail-form'}, names.map(function (n, k) { return el('p', {}, [el('span', {text: n + '(cm) '}), inputs[k]]); })),
		el('button', {type: 'button', 'class': 'sell-size-detail-done', text: '設定完了'})])]);
	on(dialog.querySelector('.sell-size-detail-done'), 'click', function () {
		names.forEach(function (n, k) { size.measurements[n] = inputs[k].value.trim(); });
		dialog.remove();
	});
	document.body.appendChild(dialog);
}

// stock: one row per colour and size; the colour shows on its first row only
function drawStock() {
	var rows = [];
	colorNames().forEach(function (c) {
		sizeNames().forEach(function (s, n) {
			var key = c + '|' + s, st = S.stock[key] || (S.stock[key] = {status: D.stock[0], count: ''});
			rows.push(el('tr', {}, [el('td', {text: n ? '' : c}), el('td', {text: s}),
				el('td', {'class': 'sell-stock-status'}, [select(D.stock, st.status, function (v) { st.status = v; drawStock(); })]),
				el('td', {}, [input(st.count, function (v) { st.count = v; })])]));
		});
	});
	fill('f-stock', [el('table', {'class': 'sell-stock-table'}, [el('thead', {}, [el('tr', {}, [el('th', {text: '色'}),
		el('th', {text: 'サイズ'}), el('th', {text: '販売可否'}), el('th', {text: '在庫数'})])]), el('tbody', {}, rows)])]);
}
function stockRows() {
	var rows = [];
	colorNames().forEach(function (c) {
		sizeNames().forEach(function (s) { var st = S.stock[c + '|' + s]; rows.push({color: c, size: s, status: st.status, count: st.count}); });
	});
	return rows;
}

// shipping methods of the account: a click on a row switches it
function drawShipping() {
	var rows = D.shipping.map(function (m) {
		var box = el('input', {type: 'checkbox', value: m.id});
		box.checked = S.shipping.indexOf(m.id) >= 0;
		return on(el('tr', {}, [el('td', {}, [box]), el('td', {text: m.name}), el('td', {text: m.days}), el('td', {text: '¥' + m.fee})]), 'click', function () {
			var at = S.shipping.indexOf(m.id);
			if (at >= 0) S.shipping.splice(at, 1); else S.shipping.push(m.id);
			drawShipping();
		});
	});
	fill('f-shipping', [el('table', {'class': 'sell-shipping-table'}, [el('thead', {}, [el('tr', {}, [el('th', {}), el('th', {text: '配送方法'}),
		el('th', {text: 'お届け目安'}), el('th', {text: '送料'})])]), el('tbody', {}, rows)])]);
}

// deadline: a month calendar from tomorrow to 89 days ahead
function ymd(d) { return d.getFullYear() + '/' + ('0' + (d.getMonth() + 1)).slice(-2) + '/' + ('0' + d.getDate()).slice(-2); }
function drawDeadline() {
	var today = new Date(D.today + 'T00:00:00');
	var min = new Date(today.getTime()); min.setDate(min.getDate() + 1);
	var max = new Date(today.getTime()); max.setDate(max.getDate() + 89);
	var box = el('input', {type: 'text', 'class': 'bmm-c-text-field', readonly: 'readonly', placeholder: 'yyyy/mm/dd'});
	if (S.deadline) { box.value = S.deadline; box.setAttribute('value', S.deadline); }
	on(box, 'click', function () { S.calOpen = !S.calOpen; drawDeadline(); });
	var kids = [el('div', {'class': 'react-datepicker-wrapper'}, [el('div', {'class': 'react-datepicker__input-container'}, [box])])];
	if (S.calOpen) {
		var view = S.calView || (S.calView = new Date(today.getFullYear(), today.getMonth(), 1));
		var y = view.getFullYear(), m = view.getMonth();
		var nav = [];
		if (new Date(y, m, 1) > min) nav.push(on(el('button', {type: 'button', 'class': 'react-datepicker__navigation react-datepicker__navigation--previous', text: '<'}), 'click', function () {
			S.calView = new Date(y, m - 1, 1); drawDeadline(); }));
		if (new Date(y, m + 1, 1) <= max) nav.push(on(el('button', {type: 'button', 'class': 'react-datepicker__navigation react-datepicker__navigation--next', text: '>'}), 'click', function () {
			S.calView = new Date(y, m + 1, 1); drawDeadline(); }));
		var weeks = [], day = new Date(y, m, 1 - new Date(y, m, 1).getDay());
		while (day.getMonth() === m || day < new Date(y, m, 1) || day.getDay() !== 0) {
			var week = [];
			for (var k = 0; k < 7; k++) {
				var d = new Date(day.getTime()), off = d < min || d > max;
				var cls = 'react-datepicker__day react-datepicker__day--' + ('00' + d.getDate()).slice(-3) + (off ? ' react-datepicker__day--disabled' : '')
					+ (d.getMonth() !== m ? ' react-datepicker__day--outside-month' : '');
				week.push(on(el('div', {'class': cls, 'aria-label': 'Choose ' + d.getFullYear() + '年' + (d.getMonth() + 1) + '月' + d.getDate() + '日',
					text: String(d.getDate())}), 'click', (function (d, off) { return function () {
						if (off) return;
						S.deadline = ymd(d); S.calOpen = false; drawDeadline();
					}; })(d, off)));
				day.setDate(day.getDate() + 1);
			}
			weeks.push(el('div', {'class': 'react-datepicker__week'}, week));
		}
		kids.push(el('div', {'class': 'react-datepicker-popper'}, [el('div', {'class': 'react-datepicker'}, nav.concat([
			el('div', {'class': 'react-datepicker__month-container'}, [el('div', {'class': 'react-datepicker__header'}, [
				el('div', {'class': 'react-datepicker__current-month', text: y + '年 ' + (m + 1) + '月'})]),
				el('div', {'class': 'react-datepicker__month'}, weeks)])]))]));
	}
	fill('f-deadline', kids);
}

// buying and shipping places: domestic or overseas, then area, country and city
function drawArea(key, id) {
	var st = S[key];
	var kids = [radio(key + '-type', 'domestic', '国内', st.type === 'domestic', function () { S[key] = area(); S[key].type = 'domestic'; drawArea(key, id); }),
		radio(key + '-type', 'overseas', '海外', st.type === 'overseas', function () { S[key] = area(); S[key].type = 'overseas'; drawArea(key, id); })];
	if (st.type === 'domestic') {
		kids.push(select(D.domestic, st.area, function (v) { st.area = v; drawArea(key, id); }, '都道府県を選択'));
	} else if (st.type === 'overseas') {
		kids.push(select(D.overseas.map(function (a) { return a.name; }), st.area, function (v) {
			st.area = v; st.country = null; st.local = null; drawArea(key, id); }, '地域を選択'));
		var a = D.overseas.filter(function (a) { return a.name === st.area; })[0];
		if (a) {
			kids.push(select(a.countries.map(function (c) { return c.name; }), st.country, function (v) {
				st.country = v; st.local = null; drawArea(key, id); }, '国を選択'));
			var c = a.countries.filter(function (c) { return c.name === st.country; })[0];
			if (c && c.locals.length) kids.push(select(c.locals, st.local, function (v) { st.local = v; drawArea(key, id); }, '都市を選択（任意）'));
		}
	}
	fill(id, kids);
}

// reference price, tariff, buying memo
function drawReference() {
	var price = el('input', {type: 'text', 'class': 'bmm-c-text-field bmm-c-text-field--half-size-char', id: 'reference-price'});
	var kids = ['なし', '参考価格', '通常出品価格'].map(function (t) {
		return radio('reference-type', t, t, S.refType === t, function () { S.refType = t; price.disabled = t === 'なし'; });
	});
	price.disabled = S.refType === 'なし';
	fill('f-reference', kids.concat([price, el('span', {text: ' 円'})]));
}
function drawTariff() {
	var sub = el('div', {'class': 'sell-tariff-option'}, D.tariff_options.map(function (t) {
		return radio('tariff-option', t, t, S.tariffOption === t, function () { S.tariffOption = t; });
	}));
	sub.style.display = S.tariff === D.tariffs[0] ? 'none' : '';
	fill('f-tariff', D.tariffs.map(function (t) {
		return radio('tariff', t, t, S.tariff === t, function () { S.tariff = t; sub.style.display = t === D.tariffs[0] ? 'none' : ''; });
	}).concat([sub]));
}
function drawMemos() {
	var rows = S.memos.map(function (row) {
		return el('div', {'class': 'sell-buying-memo'}, [0, 1, 2].map(function (k) { return input(row[k], function (v) { row[k] = v; }); }));
	});
	fill('f-buying-memo', rows.concat([S.memos.length < 10 ? link('買付先メモを追加', function () { S.memos.push(['', '', '']); drawMemos(); }) : null]));
}

// posting
function alerts(list) {
	fill('sell-alerts', list.map(function (t) { return el('div', {'class': 'bmm-c-box--alert', text: t}); }));
	if (list.length) window.scrollTo(0, 0);
}
function state() {
	return {
		images: S.images.map(function (i) { return i.id; }), title: $('title').value, comment: $('comment').value,
		category: S.category, brand: S.brand, brand_text: $('brand-input').value, no_brand: $('no-brand').checked,
		model: S.model, season: S.season, theme: S.theme, tags: S.tags,
		style_numbers: S.brand ? S.styles.filter(function (r) { return r[0] || r[1]; }) : [],
		colors: S.colors.filter(function (c) { return c.family; }).map(function (c) { return {family: c.family, name: c.name || c.family}; }),
		size_mode: S.sizeMode, size_unit: S.sizeUnit, size_type: S.sizeType,
		sizes: S.sizeMode === 'バリエーションあり' ? S.sizes.filter(function (s) { return s.name; }) : S.sizeMode ? [S.free] : [],
		color_size_note: $('color-note').value, stock: stockRows(), amount: $('amount').value, shipping: S.shipping,
		deadline: S.deadline, buying_area: S.buy, shop_name: $('shop-name').value, shipping_area: S.ship, price: $('price').value,
		reference: {type: S.refType, price: S.refType === 'なし' ? '' : $('reference-price').value},
		tariff: {type: S.tariff, option: S.tariff === D.tariffs[0] ? null : S.tariffOption}, memo: $('memo').value,
		buying_memos: S.memos.filter(function (r) { return r[0] || r[1] || r[2]; }).map(function (r) { return {shop: r[0], url: r[1], note: r[2]}; }),
		contact: $('contact').checked
	};
}
function post(action, body) {
	return fetch('/my/sell/' + action + '/', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)})
		.then(function (r) { return r.json(); });
}
function done(text, id) {
	fill('sell-root', [el('div', {'class': 'sell-complete'}, [el('h2', {text: text}), el('p', {}, [el('span', {text: '商品ID：'}),
		el('a', {href: '/item/' + id + '/', text: id})]), el('p', {}, [el('a', {href: '/my/sell/', text: '出品リストへ'})])])]);
	window.scrollTo(0, 0);
}
on($('to-confirm'), 'click', function () {
	var body = state();
	post('validate', body).then(function (res) {
		if (res.errors.length) { alerts(res.errors); return; }
		alerts([]);
		var form = $('sell-form'), root = $('sell-root');
		form.remove();
		var back = el('button', {type: 'button', text: '修正する'}), publish = el('button', {type: 'button', text: '公開する'});
		var view = el('div', {id: 'sell-confirm'}, [el('div', {id: 'confirm-alerts'}), el('h2', {text: '入力内容の確認'}), el('dl', {}, [
			el('dt', {text: '商品名'}), el('dd', {text: body.title}), el('dt', {text: '商品価格'}), el('dd', {text: body.price + ' 円'}),
			el('dt', {text: '画像'}), el('dd', {text: body.images.length + '枚'})]), el('p', {}, [back, el('span', {text: ' '}), publish])]);
		root.appendChild(view);
		on(back, 'click', function () { view.remove(); root.appendChild(form); });
		on(publish, 'click', function () {
			post('publish', body).then(function (res) {
				if (res.id) done('出品が完了しました', res.id);
				else fill('confirm-alerts', res.errors.map(function (t) { return el('div', {'class': 'bmm-c-box--alert', text: t}); }));
			});
		});
	});
});
on($('to-draft'), 'click', function () {
	post('draft', state()).then(function (res) { if (res.id) done('下書きの保存が完了しました', res.id); else alerts(res.errors); });
});

drawImages(); drawCategory(); drawModel(); drawSeason(); drawTheme(); drawTags(); drawStyles(); drawColorSize(); drawShipping();
drawDeadline(); drawArea('buy', 'f-buy'); drawArea('ship', 'f-ship'); drawReference(); drawTariff(); drawMemos();
})();
"""
