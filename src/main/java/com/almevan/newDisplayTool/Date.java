package com.almevan.newDisplayTool;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//当日から数週間後の出品期限日を算出する
public class Date {

	private String deadline = null;
	public static void main(String[] args) {

	}

	/**
	 * Today is moved forward days - weekday + 1, with Sunday counted as 8. On a Wednesday (4),
	 * other brands get 84 - 4 + 1 = 81 days, which lands on a Sunday. The result uses yyyy/MM/dd,
	 * the 10-character form DeadlineHandler accepts.
	 */
	public String deadLineOption(Item item) {
		String date = null;
		int days  =0;
		int deadLine = 0;
		Calendar cal = Calendar.getInstance(); //今日を取得
		int weekTody =  cal.get(Calendar.DAY_OF_WEEK);
		if(weekTody == 1) {
			weekTody = 8;
		}
		System.out.println("weekToday" + weekTody);
		//brandからアソスか判別
		if("ASOS(エイソス)".equals(item.getBrand().getName())) {
			days = 21;
		}else {
			days = 84;
		}

		deadLine = days-weekTody +1;
		System.out.println("deadLine" + deadLine);
		cal.add(Calendar.DATE, deadLine);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
		String deadlineDate = simpleDate.format(cal.getTime());
		return deadlineDate;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}


}
