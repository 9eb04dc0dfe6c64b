// Cloud Code functions of the app's home jobs (see main.js).
