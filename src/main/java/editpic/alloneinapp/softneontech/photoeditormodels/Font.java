package editpic.alloneinapp.softneontech.photoeditormodels;

/**
 * A configured font: display name and asset file under fonts/.
 */
public class Font {

    String name;
    String file;

    public Font(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }
}
