// Cloud Code functions of the app's social jobs (see main.js).
