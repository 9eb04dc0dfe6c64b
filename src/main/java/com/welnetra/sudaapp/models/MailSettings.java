package com.welnetra.sudaapp.models;

/**
 * Address, subject and body of an e-mail that SendEmailContract hands to the user's mail app.
 */
public class MailSettings {

    private final String mailAddress;
    private final String subject;
    private final String text;

    public MailSettings(String mailAddress, String subject, String text) {
        this.mailAddress = mailAddress;
        this.subject = subject;
        this.text = text;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }
}
