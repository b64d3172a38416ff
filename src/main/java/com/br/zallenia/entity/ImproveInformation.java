/*
 * Mutable form for one submission: name, card_no, bank, bank_name, bank_no, bank_address,
 * card_front, card__back, card_hand, bank_hand and video. Values start null and are set one by one
 * through setters. Nothing here checks that all of them are present before the form is used.
 */
package com.br.zallenia.entity;

public class ImproveInformation {
    private String name;
    private String card_no;
    private String bank;
    private String bank_name;
    private String bank_no;
    private String bank_address;
    private String card_front;
    /**
     * The field and its accessors are all named with the double underscore, card__back, so keep
     * them in step when renaming.
     */
    private String card__back;
    private String card_hand;
    /**
     * bank_hand has a getter but no setter, so it stays null unless written reflectively.
     */
    private String bank_hand;
    private String video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public String getBank_address() {
        return bank_address;
    }

    public void setBank_address(String bank_address) {
        this.bank_address = bank_address;
    }

    public String getCard_front() {
        return card_front;
    }

    public void setCard_front(String card_front) {
        this.card_front = card_front;
    }

    public String getCard__back() {
        return card__back;
    }

    public void setCard__back(String card__back) {
        this.card__back = card__back;
    }

    public String getCard_hand() {
        return card_hand;
    }

    public void setCard_hand(String card_hand) {
        this.card_hand = card_hand;
    }

    public String getBank_hand() {
        return bank_hand;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
