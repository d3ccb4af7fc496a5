# Stand-in for the ad server's latest privacy-policy info: version, terms URL, and whether this user
# withdrew the agreement through the customer centre.
version=1
url=http://127.0.0.1/privacy/terms.html
withdrawn=false
