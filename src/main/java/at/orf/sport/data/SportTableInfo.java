package at.orf.sport.data;

/** One table: its title, its page and the JSON the table screen loads. */
public class SportTableInfo {
    public String title;
    public String url;
    public String jsonUrl;
}
