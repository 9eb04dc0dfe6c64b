// Cloud Code functions of the app's accounts jobs (see main.js).
