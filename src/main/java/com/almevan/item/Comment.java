/*
 * Builds a comment text by reading a shared header template, a shared footer template and a
 * brand-specific template, joining them with newlines and removing tabs. makeComment drives the
 * three setters, each of which takes a file path and stores that file's contents, so the getters
 * return file contents rather than paths.
 */
package com.almevan.item;

import com.almevan.newDisplayTool.Config;

import java.io.File;
import java.util.ArrayList;

import old.display.FileCharDetecter;
import old.display.MonoFile;

public class Comment {

	String text = null;//最終のcommentText
	String header = "";
	String brandText = "";
	String footer = "";
	
	ArrayList<String> removeList = new ArrayList<String>();
	
	ArrayList<String> commentList = new ArrayList<String>();

	public void setText(String text){
		this.text = text;
	}
	
	public String getText(){
		return text;
	}

	/**
	 * The brand template is looked up as <template folder>/<brand>/<brand>.txt, so brand "X" reads
	 * X/X.txt under the template folder. Tabs are removed after joining, so tabs in any of the
	 * three parts are dropped.
	 */
	public void makeComment(String brand){
		this.text = "";
		
		String base = Config.TEMPLATE_FOLDER+File.separator;
		setHeader(base+"CommentHeader.txt");
		setFooter(base+"CommentFooter.txt");
		File brandFile = new File(base+brand+File.separator+brand+".txt");
		setBrandText(brandFile.getPath());
		text = getHeader()+
				"\n"+
				getBrandText()+
				"\n"+
				getFooter();
		
		//タブを削除
		text = text.replace("\t", "");
		System.out.println("text : "+text);
	}
	
	public String getHeader() {
		return header;
	}
	public void setHeader(String path) {
		this.header = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}
	public String getBrandText() {
		return brandText;
	}
	public void setBrandText(String path) {
		this.brandText = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}
	public String getFooter() {
		return footer;
	}
	public void setFooter(String path) {
		this.footer = MonoFile.readFile(path, FileCharDetecter.encodeIs(path));
	}
	public ArrayList<String> getRemoveList() {
		return removeList;
	}
	
	
	public ArrayList<String> getCommentList() {
		return commentList;
	}
	public void setCommentList(ArrayList<String> commentList) {
		this.commentList = commentList;
	}
	
}
