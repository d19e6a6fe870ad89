/*
 * Holds a partial view of one question item: its ID, text, image, file type, multimedia type,
 * status and activity icon. It also holds a list of child views of the same type, so an item and
 * its sub-items form a tree. The class only stores the references passed to its setters.
 */
package mkcl.oesclient.viewmodel;

import java.util.List;

import mkcl.oesclient.model.ItemStatus;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.MultimediaType;

public class QuestionPaperPartialViewModel {

    private long itemid;
    private String itemText;
    private String itemImage;
    
    private FileTypeExtension fileTypeExtension;
    private MultimediaType multimediaType;
    
    /**
     * Unlike its neighbours, this field is package-private, and it is null until set. Code walking
     * the tree has to treat a null child list as a leaf, and children can nest further since they
     * are of this same type.
     */
    List<QuestionPaperPartialViewModel> questionPaperPartialSubViewModels;
    /**
     * ItemStatus comes from the client model, while the file type and multimedia type come from
     * the server model; all three are held as given.
     */
    private ItemStatus itemStatus;
    private String activityTypeIcon;

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public FileTypeExtension getFileTypeExtension() {
        return fileTypeExtension;
    }

    public void setFileTypeExtension(FileTypeExtension fileTypeExtension) {
        this.fileTypeExtension = fileTypeExtension;
    }

    public List<QuestionPaperPartialViewModel> getQuestionPaperPartialSubViewModels() {
        return questionPaperPartialSubViewModels;
    }

    public void setQuestionPaperPartialSubViewModels(List<QuestionPaperPartialViewModel> questionPaperPartialSubViewModels) {
        this.questionPaperPartialSubViewModels = questionPaperPartialSubViewModels;
    }

    public MultimediaType getMultimediaType() {
        return multimediaType;
    }

    public void setMultimediaType(MultimediaType multimediaType) {
        this.multimediaType = multimediaType;
    }

    public ItemStatus getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(ItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getActivityTypeIcon() {
        return activityTypeIcon;
    }

    public void setActivityTypeIcon(String activityTypeIcon) {
        this.activityTypeIcon = activityTypeIcon;
    }

}
