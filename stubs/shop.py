"""Stand-in for a supplier shop (the sheet's buying URLs), under the made-up host shop.example.

/products/<id> is a product page built from PRODUCTS: a size dropdown whose options carry their
stock, or an out-of-stock notice when no size is left. Until the shop's cookie is accepted, the
page shows a cookie banner in place of the stock. Every product page hit is counted by its path
and query; /shop/hits gives the counts as JSON for checks.
"""
import html
import threading

PRODUCTS = {
    "1": ("ウールコート", [("S", 3), ("M", 0), ("L", 1)]),
    "2": ("レザートート", [("F", 0)]),
}

hits = {}
lock = threading.Lock()

PAGE = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>{name} | SHOP</title></head><body>
{banner}<h1>{name}</h1>
{stock}
</body></html>"""

BANNER = """<div id="cookie-banner">当サイトはクッキーを使用します。
<button id="accept-cookies" onclick="document.cookie='cookie_ok=1; path=/';
document.getElementById('cookie-banner').remove();">同意する</button></div>
"""


def stock_html(sizes):
    if not any(n for _, n in sizes):
        return '<p class="sold-out">この商品は在庫切れです</p>'
    options = ['<option value="">サイズを選択</option>']
    for size, n in sizes:
        cls, text = ("in-stock", f"{size} 残り{n}点") if n else ("soldout", f"{size} 在庫なし")
        options.append(f'<option value="{size}" class="{cls}">{text}</option>')
    return '<select id="size" name="size">\n' + "\n".join(options) + "\n</select>"


def handle(req):
    if req.path_only == "/shop/hits":
        with lock:
            req.reply_json(dict(hits))
        return True
    parts = req.path_only.strip("/").split("/")
    if len(parts) != 2 or parts[0] != "products" or parts[1] not in PRODUCTS:
        return False
    with lock:
        hits[req.path] = hits.get(req.path, 0) + 1
    name, sizes = PRODUCTS[parts[1]]
    if req.cookies.get("cookie_ok") == "1":
        banner, stock = "", stock_html(sizes)
    else:
        banner, stock = BANNER, "<p>クッキーに同意すると在庫が表示されます。</p>"
    req.reply(PAGE.format(name=html.escape(name), banner=banner, stock=stock))
    return True
