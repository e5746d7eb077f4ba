package data;

import java.util.ArrayList;

import model.Folder;

/**
 * The folders that the last scan found (allFolders), and the hidden ones among them as the
 * recovery screen last filtered them (hiddenFolders).
 */
public class FolderStore {
    public static ArrayList<Folder> allFolders = new ArrayList<>();
    public static ArrayList<Folder> hiddenFolders = new ArrayList<>();
}
