/*
 * Turns one parsed CSV row into an Item. convertToItem copies and trims the row's fields, and
 * builds the product comment and the color/size description from templates. It checks both texts
 * against Shift_JIS length limits, then sets the tariff and prices. The small helpers each
 * normalise a single field, and appendComment joins the color template pieces line by line.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.ColorSize;

import net.melvetec.lang.MyException;

public class ItemConverter {
	public boolean checkOverSee(String area) {
		boolean res = false;
		if (area.indexOf("海外") > -1) {
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	private int selectHasso(String hasso) {
		// Codes the first matching shipping phrase as 0, 1 or 2 in the order tested; any other
		// text, including empty, gives 3.
		int res = 3;
		if (hasso.indexOf("海外発送(送料込)") > -1) {
			res = 0;
		} else if (hasso.indexOf("国内発送(送料込)") > -1) {
			res = 1;
		} else if (hasso.indexOf("国内発送(送料着払)") > -1) {
			res = 2;
		} else {
			res = 3;
		}
		return res;
	}

	public String makeDedline(String dedli) {
		// Values under five characters, such as an empty cell, become null so no deadline is set.
		if (dedli.length() < 5) {
			return null;
		}
		return dedli;
	}

	protected String removeMark(String s) {
		// Strings of two characters or fewer come back untouched; longer ones lose every double
		// quote and question mark, so a quoted ab? of five characters becomes ab.
		if (s.length() > 2) {
			s = s.replace("\"", "");
			s = s.replace("?", "");
		}
		return s;
	}

	public Item convertToItem(CsvItem csv) {
		Item item = new Item();
		String id = csv.folder.replace("?", "").trim();
		System.out.println("Item ID [" + id + "]");
		item.setItemId(id);
		String name = csv.itemName.replace("\n", "").replace("\"", "").trim();
		item.getTitle().setName(name.trim());
		item.getBrand().setName(csv.brand.replace(") ", ")").trim());
		item.setModel(csv.model.replace("\n", "").trim());
		item.setMemo(csv.memo);
		item.setStylesNo(csv.stylesNo.trim());
		item.category.setName(csv.category.trim());
		// The English brand name is made first because both the comment template and the color
		// brand lookup below read it.
		item.brand.makeEnName();

		item.comment.makeComment(item.brand.getEnName().trim());
		// The 「商品コメント」 placeholder is filled with the CSV comment before marks are stripped, so
		// the 3000 limit counts template plus user text.
		item.getComment().setText(removeMark(item.comment.getText().replace("「商品コメント」", csv.comment)));
		// check byte size
		System.out.print("Comment size:");
		if (CsvItemValidation.getShiftJsLength(item.getComment().getText()) > 3000) {
			throw new MyException(5,
					"商品コメントは半角3000文字（全角1500文字）以内で入力して下さい。(テンプレートの文字数も含む)\n"
					+ "テンプレートの使い方: https://bit.ly/2RGIt0r");
		}
		// The three color templates are read before their getters are used; the brand part is
		// chosen by English brand name and the three category levels.
		item.colorSize.readColorHeader();
		item.colorSize.readColorFooter();
		item.colorSize.readColorBrand(item.brand.getEnName().trim(), item.category.getBig().trim(),
				item.category.getMiddle().trim(), item.category.getSmall().trim());
		String comment = "";
		comment = appendComment(comment, item.colorSize.getColorHeader());
		comment = appendComment(comment, item.colorSize.getColorBrand());
		comment = appendComment(comment, item.colorSize.getColorFooter());
		comment = comment.replace("「補足説明」", removeMark(csv.sizeComment));
		// check byte size
		System.out.print("Color comment size:");
		if (CsvItemValidation.getShiftJsLength(comment) > 2000) {
			throw new MyException(6,
					"色の補足説明は半角2000文字（全角1000文字）以内で入力して下さい。(テンプレートの文字数も含む)\n"
					+ "テンプレートの使い方: https://bit.ly/2RGIt0r");
		}
		item.colorSize.setColorDesc(comment);

		item.getDate().setDeadline(makeDedline(csv.dedline));
		item.setBuying(csv.url);
		item.getImportFrom().setAreaBy(csv.area);
		item.shipping.setBuyShopName(csv.shopName);
		item.getShipFrom().setAreaBy(csv.dispatchArea);
		int con = csv.dispatchArea.indexOf("国内");
		// Domestic dispatch always gets お客様負担; otherwise only the two listed CSV values are kept
		// and anything else falls back to it.
		if (con > -1) {
			System.out.println("Ship from Japan.No duty optiion.");
			item.setTariff("お客様負担");
		} else {
			if (csv.tariff.equals("関税元払い") || csv.tariff.equals("購入者申請時、全額負担")) {
				item.setTariff(csv.tariff);
			} else {
				item.setTariff("お客様負担");
			}
		}
		item.setWriteBuying(csv.writeBuying);
		item.colorSize.setColor(ColorSize.colorConverter(csv.colorLine));
		item.colorSize.setSize(ColorSize.sizeConverter(csv.sizeLine));
		item.getSeason().setTerm(csv.season);
		item.tag.setTags(csv.tag.replace("、",",").replace("，",","));
		item.getTheme().setName(csv.thema.replace("　", ""));
		Price price = new Price();
		price.setPriceA(Item.toIntPric(csv.priceA));
		price.setReferencePrice(Item.toIntPric(csv.referencePrice));
		item.setPrice(price);
		item.shipping.setShippingNames(csv.shippingMethod);
		item.setAmount(csv.ammount);
		return item;
	}

	private String appendComment(String comment, String app) {
		// Adds a newline only when text is already there: ("", "A") gives A, ("A", "B") gives
		// A\nB.
		String res = "";
		if (comment != null && !comment.equals("")) {
			res = comment + "\n";
		}
		res += app;
		return res;
	}
}
