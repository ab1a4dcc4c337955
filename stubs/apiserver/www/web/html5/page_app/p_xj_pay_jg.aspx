<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>支付结果</title></head>
<body><h1>支付结果</h1><p>订单已提交，请在订单页查看支付结果。</p></body></html>
