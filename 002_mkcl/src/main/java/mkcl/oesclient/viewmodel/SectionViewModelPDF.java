/*
 * Groups the topic-wise result analyses and item banks of one exam section for PDF output through
 * XML. Two accessor pairs, getListtopicWiseAnalysisViewModelPDF and
 * getTopicWiseAnalysisViewModelPDF with their setters, read and write the same list field, so a
 * list set through either is returned by both. Only the TopicWise getter carries the annotations
 * that name the wrapper listtopicwiseAnalysis and each entry topicWiseAnalysis.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import mkcl.oesserver.model.ItemBank;

public class SectionViewModelPDF {

	private long sectionID;
	
	private String sectionName;
	
	private List<ResultAnalysisViewModelPDF> listtopicWiseAnalysisViewModelPDF;
	
	private List<ItemBank> listItemBanks;

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	
	public long getSectionID() {
		return sectionID;
	}

	public void setSectionID(long sectionID) {
		this.sectionID = sectionID;
	}

	public List<ResultAnalysisViewModelPDF> getListtopicWiseAnalysisViewModelPDF() {
		return listtopicWiseAnalysisViewModelPDF;
	}

	public void setListtopicWiseAnalysisViewModelPDF(List<ResultAnalysisViewModelPDF> listtopicWiseAnalysisViewModelPDF) {
		this.listtopicWiseAnalysisViewModelPDF = listtopicWiseAnalysisViewModelPDF;
	}

	
	@XmlElementWrapper(name = "listtopicwiseAnalysis")
	@XmlElement(name="topicWiseAnalysis")
	public List<ResultAnalysisViewModelPDF> getTopicWiseAnalysisViewModelPDF() {
		return listtopicWiseAnalysisViewModelPDF;
	}

	public void setTopicWiseAnalysisViewModelPDF(List<ResultAnalysisViewModelPDF> topicWiseAnalysisViewModelPDF) {
		this.listtopicWiseAnalysisViewModelPDF = topicWiseAnalysisViewModelPDF;
	}
	
	/**
	 * Item banks are written under one listItemBanks element, each as itemBank. A null list writes
	 * no wrapper element.
	 */
	@XmlElementWrapper(name = "listItemBanks")
	@XmlElement(name = "itemBank")
	public List<ItemBank> getListItemBanks() {
		return listItemBanks;
	}

	public void setListItemBanks(List<ItemBank> listItemBanks) {
		this.listItemBanks = listItemBanks;
	}

}
