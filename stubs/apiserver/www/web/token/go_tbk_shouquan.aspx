<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>淘宝授权</title></head>
<body><h1>淘宝授权</h1><p>请在淘宝完成授权。</p></body></html>
