package com.cydano.funnyjokes.dataObject;

/**
 * One joke as stored in the jokes_list and favourites_list tables. A title or answer of "0"
 * means the joke has none.
 */
public class Joke {

    private int id;

    private String title;

    private String joke;

    private String answer;

    private String category;

    public Joke(int id, String title, String joke, String answer, String category) {
        this.id = id;
        this.title = title;
        this.joke = joke;
        this.answer = answer;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJoke() {
        return joke;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCategory() {
        return category;
    }
}
